/*
 * Collects a new account's name, e-mail, password and avatar, and hands them to
 * UserLoginRegistration.getNativeRegistration through the class's static fields. Tapping the
 * avatar opens the system image picker. onActivityResult copies the picked image into a cache file
 * and records its path in imageFileLocation. A sign-up tap is refused with a toast until that path
 * is set; otherwise the text fields are copied into the statics just before the registration call.
 */
package com.fensadex.cricketbangladesh.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fensadex.cricketbangladesh.R;
import com.fensadex.cricketbangladesh.helper.UserLoginRegistration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sign up with name, e-mail, password and an avatar picked from the gallery.
 */
public class CricketAddaSignUpFragment extends Fragment {

    // What getNativeRegistration sends
    public static String user_name = "", user_email = "", password = "", imageFileLocation = "";

    EditText etName, etEmail, etPassword;
    ImageView ivAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cricketadda_signup, container, false);
        // imageFileLocation is static and outlives any one fragment. Clearing it here makes every
        // new sign-up screen require its own pick.
        imageFileLocation = "";

        etName = (EditText) view.findViewById(R.id.etSignUpName);
        etEmail = (EditText) view.findViewById(R.id.etSignUpEmail);
        etPassword = (EditText) view.findViewById(R.id.etSignUpPassword);
        ivAvatar = (ImageView) view.findViewById(R.id.ivSignUpAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK);
                galleryPickerIntent.setType("image/*");
                // Request code 1 is the value onActivityResult checks to recognise this picker's
                // answer.
                startActivityForResult(galleryPickerIntent, 1);
            }
        });

        view.findViewById(R.id.tvSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the avatar is checked. Name, e-mail and password go on as typed, even when
                // empty.
                if (imageFileLocation.isEmpty()) {
                    Toast.makeText(getActivity(), "দয়া করে একটি ছবি দিন", Toast.LENGTH_SHORT).show();
                    return;
                }
                user_name = etName.getText().toString();
                user_email = etEmail.getText().toString();
                password = etPassword.getText().toString();
                UserLoginRegistration.getNativeRegistration(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or null data skips the copy and leaves imageFileLocation as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The picked image is copied to a file, which the multipart request sends
            File file = new File(getActivity().getCacheDir(), "avatar.png");
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // The copy runs in 8 KB chunks and stops when read returns -1 at end of stream.
                // For example, a 20,000-byte image is written as 8192, 8192, then 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The path is recorded only after the whole copy succeeds. On an IOException it
                // stays unset, so the sign-up button keeps refusing.
                imageFileLocation = file.getAbsolutePath();
                ivAvatar.setImageBitmap(BitmapFactory.decodeFile(imageFileLocation));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
