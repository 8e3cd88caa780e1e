package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.model.ArticleResponseModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.SigninRequest;
import com.galrivik.zoom.model.UserProfile;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import org.junit.Test;

import zoomstub.ZoomBackend;

/** The network layer (ZoomApplication's clients, ZoomApiRequests, AuthRepository) against the stand-in backend. */
public class ApiLayerTest extends BackendTest {

    /** Records which callback a request reached and with what. */
    static class Seen<T> implements RequestCallback<T> {
        final AtomicReference<String> which = new AtomicReference<>();
        T value;

        @Override
        public void onFailure() {
            which.set("start");
        }

        @Override
        public void onSuccess(T t) {
            value = t;
            which.set("success");
        }

        @Override
        public void onError(T t) {
            value = t;
            which.set("error");
        }

        Seen<T> await() throws Exception {
            waitUntil(() -> which.get() != null);
            return this;
        }
    }

    @Test
    public void readPicksTheStoryAskedFor() throws Exception {
        Seen<GenericResponse<ArticleResponseModel>> seen = new Seen<>();
        new ZoomApiRequests().getArticles(seen, "consumption", 1102, "mobile", "storyDetails", "-1", 0, 5);
        assertEquals("success", seen.await().which.get());
        assertEquals("Rohan Kapoor signs his next thriller", seen.value.getResponse().getStory().getStoryTitle());

        Seen<GenericResponse<ArticleResponseModel>> missing = new Seen<>();
        new ZoomApiRequests().getArticles(missing, "consumption", 999999, "mobile", "storyDetails", "-1", 0, 5);
        assertEquals("success", missing.await().which.get());
        assertEquals(404, missing.value.getHttpStatusCode());
    }

    @Test
    public void callsAfterSignInCarryTheNewSessionToken() throws Exception {
        File picture = File.createTempFile("face", ".jpg");
        assertEquals("-1", uploadedBy(picture));

        SigninRequest request = new SigninRequest();
        request.setmSource(1);
        request.setmEmail("demo@example.com");
        request.setmPassword("demo1234");
        request.setmMedia(3);
        request.setmPlatform(4);
        Seen<GenericResponse<UserProfile>> signedIn = new Seen<>();
        new AuthRepository().signIn(request, signedIn);
        assertEquals("success", signedIn.await().which.get());
        UserProfile.getInstance().copyUserProfile(signedIn.value.getResponse());
        try {
            assertEquals("101", uploadedBy(picture));
        } finally {
            UserProfile.getInstance().clearInstance();
        }
    }

    /** Uploads a profile picture (its parts name no user) and answers whom the backend filed it under. */
    private static String uploadedBy(File picture) throws Exception {
        int before = ZoomBackend.stored(18080, "profilePics").size();
        Seen<ResponseBody> uploaded = new Seen<>();
        new ZoomApiRequests().uploadImage(uploaded, "face", "img", picture);
        assertEquals("success", uploaded.await().which.get());
        List<JsonElement> pics = ZoomBackend.stored(18080, "profilePics");
        assertEquals(before + 1, pics.size());
        return pics.get(before).getAsJsonObject().get("userId").getAsString();
    }
}
