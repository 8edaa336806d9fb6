/*
 * Gates entry to MainActivity on five runtime permissions. onCreate checks each one; if all are
 * granted it starts a worker thread that waits two seconds, finishes this activity and launches
 * MainActivity. Otherwise it asks the system for the whole set, and Android later calls
 * onRequestPermissionsResult, which repeats the same hand-off with a one-second wait only when
 * every result is a grant. Any other outcome leaves the splash layout on screen with nothing
 * further started.
 */
package vrl.in.digitpt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Splash Screen of the Application.
 * Asks for the needed permissions, then runs the main activity after a short delay
 **/

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this screen's
     * request.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Order matters: onCreate checks indices 0 to 4, and grantResults comes back in this same
     * order.
     */
    String[] mPermission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * on Create method to Initialize Splash Screen and start thread after Delaying Milis second
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        try {
            // All five must pass; a single missing grant sends the whole array to the system
            // dialog.
            if ((ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[0]) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[1]) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[2]) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[3]) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[4]) == PackageManager.PERMISSION_GRANTED)

                    )

            {
                Log.e("else", "Worked");
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Log.e("mainSplashThread", "mainSplashThread Started");
                            // Sleeping on a worker thread keeps the UI thread free to draw the
                            // splash layout during the wait.
                            Thread.sleep(2000); //Delay in milis Second
                            //-----Run the main activity-----
                            Intent mLauncherIntent = new Intent(getApplicationContext(), MainActivity.class);
                            // Finishing the splash keeps it out of the back stack, so Back from
                            // MainActivity does not return here.
                            finish(); //Destroy the current Activity
                            startActivity(mLauncherIntent);  //Start Main Activity
                        } catch (Exception e) {
                            Log.e("ResultException", e.toString());
                        }
                    }
                }).start();
            } else {
                Log.e("if", "Worked");
                // Asynchronous: this returns at once, and the answer arrives later in
                // onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
                ActivityCompat.requestPermissions(SplashActivity.this, mPermission, REQUEST_CODE_PERMISSION);
            }
        } catch (Exception e)
        {
            Log.e("ActivityCompat",e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("splash", "onRequestPermissionsResult");

        // If the user dismisses the dialog, grantResults is empty, so the length check of 5
        // rejects it before any index is read.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length == 5
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
                ) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Log.e("mainSplashThread", "mainSplashThread Started");
                        // Shorter wait than in onCreate, since the permission dialog has already
                        // kept the splash on screen.
                        Thread.sleep(1000); //Delay in milis Second
                        //-----Run the main activity-----
                        Intent mLauncherIntent = new Intent(getApplicationContext(), MainActivity.class);
                        finish(); //Destroy the current Activity
                        startActivity(mLauncherIntent);  //Start Main Activity
                    } catch (Exception e) {
                        Log.e("ResultException", e.toString());
                    }
                }
            }).start();
        }
    }

}
