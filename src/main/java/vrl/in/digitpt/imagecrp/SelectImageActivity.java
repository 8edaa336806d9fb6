/*
 * Lets the user take or pick one photo and uploads it against the ids passed in the starting
 * intent. onCreate reads the PdNo, Tsno, LrNo and imgid extras and opens a chooser of gallery
 * images, with a camera entry added when a camera app exists and an image file can be made for it.
 * onActivityResult takes the gallery Uri, or else the camera file, and either ends the activity or
 * starts upload_image. That task reads the image into memory, Base64-encodes it into the form
 * field "image" and posts it to android_api.aspx with the ids in the query string. It then shows
 * the server's reply, or the exception text, and finishes the activity.
 */
package vrl.in.digitpt.imagecrp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import vrl.in.digitpt.MainActivity;
import vrl.in.digitpt.common_functions;
import vrl.in.digitpt.server_functions;

/**
 * Photo of an LR: offers the camera or the gallery, sends the picked image to the API page and
 * toasts the server's answer.
 */
public class SelectImageActivity extends AppCompatActivity {
    /**
     * onActivityResult checks this code; a result under any other code ends the activity without
     * uploading.
     */
    private static final int SELECT_IMAGE_REQUEST_CODE = 1;
    private String pdno, tsno, lrno, imgid;
    /**
     * Set only when the camera file was made; it stays null when no camera app exists or file
     * creation failed.
     */
    private String mCameraPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        pdno = b.getString("PdNo");
        tsno = b.getString("Tsno");
        lrno = b.getString("LrNo");
        imgid = b.getString("imgid");

        // Starts empty so that the chooser still opens, with gallery choices only, when the camera
        // entry cannot be offered.
        Intent[] intentArray = new Intent[0];
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                File photoFile = MainActivity.createImageFile();
                mCameraPhotoPath = photoFile.getAbsolutePath();
                // The camera writes the photo to this file and returns no data Uri, which is why
                // onActivityResult falls back to mCameraPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                intentArray = new Intent[]{takePictureIntent};
            } catch (IOException ex) {
                Log.e("SelectImage", "Unable to create Image File", ex);
            }
        }
        // CATEGORY_OPENABLE asks only for content that can be opened as a stream, as
        // doInBackground reads it with openInputStream.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // EXTRA_INITIAL_INTENTS puts the camera entry beside the gallery choices in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, SELECT_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery answers with the picked image; the camera writes to the file it was given.
        Uri image = data == null ? null : data.getData();
        if (image == null && mCameraPhotoPath != null) {
            image = Uri.fromFile(new File(mCameraPhotoPath));
        }
        // After a cancelled camera shot, image can still be the camera file's Uri, so it is the
        // RESULT_OK check here that stops the upload.
        if (requestCode != SELECT_IMAGE_REQUEST_CODE || resultCode != RESULT_OK || image == null) {
            finish();
            return;
        }
        // The activity stays open while the upload runs; onPostExecute finishes it.
        new upload_image(image).execute();
    }

    /**
     * The String result is either the response body or an exception's text, and either one is
     * shown to the user.
     */
    private class upload_image extends AsyncTask<Void, String, String> {
        private final Uri image;
        ProgressDialog progress;

        upload_image(Uri image) {
            this.image = image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the activity and dismissed in onPostExecute before the activity finishes.
            progress = new ProgressDialog(SelectImageActivity.this);
            progress.setMessage("Please wait Uploading....");
            progress.setTitle("Digi Operation");
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                InputStream in = getContentResolver().openInputStream(image);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks and stops when read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();

                // The ids go in the query string as they are; only the image travels in the POST
                // body.
                String url_string = server_functions.server_base_url + "android_api.aspx?upload_image=1";
                url_string += "&pdno=" + pdno + "&tsno=" + tsno + "&lrno=" + lrno + "&imgid=" + imgid;

                Log.e("url123", url_string);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url_string);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // Base64 turns each 3 bytes into 4 characters, so a 300 KB photo becomes about 400
                // KB of text; NO_WRAP keeps it on one line with no line breaks.
                nameValuePairs.add(new BasicNameValuePair("image", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e("JSONE : ", e.toString());
                // Returning the text rather than throwing lets onPostExecute show the failure and
                // still close the dialog and the activity.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // The application context stays valid after the finish() that follows.
            new common_functions().DisplayMessage(getApplicationContext(), result);
            finish();
        }
    }
}
