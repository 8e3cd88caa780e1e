package com.galrivik.zoom.View.Consumption.turnmeon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ProfileSetting;
import com.galrivik.zoom.model.UserProfile;

import unnamed.AppConstants;
import unnamed.ImageUtils;
import unnamed.RequestCallback;
import unnamed.ZoomApiRequests;

/**
 * Edits the Turn Me On profile: shows the picture ("isImageUrl" with the profile picture URL) and
 * the user name ("username"); saving posts the name and finishes with RESULT_OK so the hub
 * reloads.
 */
public class TurnMeOnEditActivity extends AppCompatActivity {
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(picture, new LinearLayout.LayoutParams(size, size));
        if (getIntent().getBooleanExtra("isImageUrl", false)) {
            ImageUtils.loadCircularImage(this, getIntent().getStringExtra(AppConstants.profilePicUrlKey), picture);
        }
        nameEdit = new EditText(this);
        nameEdit.setText(getIntent().getStringExtra("username"));
        root.addView(nameEdit);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private void saveProfile() {
        ProfileSetting setting = new ProfileSetting();
        setting.setUserId(UserProfile.getInstance().getUserId());
        setting.setUserName(nameEdit.getText().toString().trim());
        new ZoomApiRequests().saveProfileSetting(new RequestCallback<GenericResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GenericResponse result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(GenericResponse result) {
            }
        }, setting);
    }
}
