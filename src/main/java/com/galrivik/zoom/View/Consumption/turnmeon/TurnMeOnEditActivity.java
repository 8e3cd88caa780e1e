/*
 * Keeps a newly picked picture as bytes in pickedPicture, which also decides whether the save
 * button starts with an upload or goes straight to saveProfile. Upload success clears that state
 * and continues into saveProfile. Only saveProfile's success ends the activity; errors show an
 * alert and leave the screen open for another try.
 */
package com.galrivik.zoom.View.Consumption.turnmeon;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ProfileSetting;
import com.galrivik.zoom.model.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import unnamed.AlertHelper;
import unnamed.AppConstants;
import unnamed.DialogUtils;
import unnamed.ImageUtils;
import unnamed.RequestCallback;
import unnamed.ZoomApiRequests;

/**
 * Edits the Turn Me On profile: shows the picture ("isImageUrl" with the profile picture URL) and
 * the user name ("username"). A picture picked with the system picker is uploaded on save, before
 * the name is posted; then the activity finishes with RESULT_OK so the hub reloads.
 */
public class TurnMeOnEditActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_PICTURE = 1;
    private EditText nameEdit;
    private ImageView picture;
    /**
     * Non-null only between a successful pick and a successful upload.
     */
    private byte[] pickedPicture;
    /**
     * File extension derived from the picked content's MIME type.
     */
    private String pickedExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnmeon_edit);
        picture = (ImageView) findViewById(R.id.profile_picture);
        // Without the flag the layout's own image stays, and no URL is read.
        if (getIntent().getBooleanExtra("isImageUrl", false)) {
            ImageUtils.loadCircularImage(this, getIntent().getStringExtra(AppConstants.profilePicUrlKey), picture);
        }
        nameEdit = (EditText) findViewById(R.id.ed_user_name);
        nameEdit.setText(getIntent().getStringExtra("username"));
        findViewById(R.id.bt_change_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickedPicture == null) {
                    saveProfile();
                } else {
                    uploadPicture();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier picked picture in place.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the stream in 8 KB chunks until read returns -1 at its end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                pickedPicture = bytes.toByteArray();
                String type = getContentResolver().getType(data.getData());
                // A content URI with no reported type falls back to jpg.
                pickedExtension = type == null ? "jpg" : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                // Cancels any Glide load still running from onCreate, so it cannot replace the
                // picked image when it completes.
                Glide.clear(picture);
                picture.setImageBitmap(BitmapFactory.decodeByteArray(pickedPicture, 0, pickedPicture.length));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends the picked picture Base64-encoded as the upload's content; its extension names the type. */
    private void uploadPicture() {
        new ZoomApiRequests().uploadImage(new RequestCallback<ResponseBody>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(ResponseBody result) {
                // Cleared before saveProfile so that, if the name save then fails, the next tap
                // does not upload again.
                pickedPicture = null;
                saveProfile();
            }

            @Override
            public void onError(ResponseBody result) {
                DialogUtils.showFragmentAlert(getSupportFragmentManager(), getString(R.string.alert), getString(R.string.err_msg_failed));
            }
        }, UserProfile.getInstance().getUserId(), Base64.encodeToString(pickedPicture, Base64.NO_WRAP),
                new File(getCacheDir(), "profile." + pickedExtension));
    }

    private void saveProfile() {
        ProfileSetting setting = new ProfileSetting();
        setting.setUserId(UserProfile.getInstance().getUserId());
        // Trimmed, so surrounding spaces are never sent; a name made only of spaces is sent as
        // empty.
        setting.setUserName(nameEdit.getText().toString().trim());
        new ZoomApiRequests().saveProfileSetting(new RequestCallback<GenericResponse>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GenericResponse result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(GenericResponse result) {
                // Shows the server's response in an alert and keeps the screen open.
                AlertHelper.showResponseAlert(getSupportFragmentManager(), result);
            }
        }, setting);
    }
}
