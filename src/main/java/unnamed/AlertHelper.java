/*
 * Shows an "Alert!!" fragment dialog with the HTTP status message of a GenericModel or
 * GenericResponse. Nothing is shown when the object is null or its message is null or empty.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.galrivik.zoom.model.GenericModel;
import com.galrivik.zoom.model.GenericResponse;

public class AlertHelper {
    public static void showModelAlert(FragmentManager fm, GenericModel model) {
        if (model != null && !TextUtils.isEmpty(model.getHttpStatusMessage())) {
            DialogUtils.showFragmentAlert(fm, "Alert!!", model.getHttpStatusMessage());
        }
    }

    public static void showResponseAlert(FragmentManager fm, GenericResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getHttpStatusMessage())) {
            DialogUtils.showFragmentAlert(fm, "Alert!!", response.getHttpStatusMessage());
        }
    }
}
