/*
 * Serves as the start screen. It sets a rooms RowAdapter on the list only when a network is
 * available, and opens ChatActivity for a tapped room. The user name and photo path are kept in
 * the default SharedPreferences. On first run, a dialog that can't be cancelled asks for a name.
 * The photo is picked through a content chooser and loaded with Picasso into the header and, when
 * the pick started from another view, into that view too; request code 123 links the chooser to
 * onActivityResult.
 */
package com.chat.robot;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaria.Chat.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    ListView roomsList;

    ImageView dialogUserPhoto, userPhoto;
    TextView userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

        roomsList = (ListView)findViewById(R.id.roomsList);
        // Without a network the list gets no adapter and stays empty; the click listener below is
        // set either way.
        if(isOnline())
            roomsList.setAdapter(new RowAdapter(this, "rooms"));
        else
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        roomsList.setOnItemClickListener(this);

        userPhoto = (ImageView)findViewById(R.id.userPhoto);
        userName = (TextView)findViewById(R.id.userName);

        AdsUtils.showInterstitialAd(this);

        openNameChooserIfFirstTime();

        // load user photo if found
        if(prefs.contains("UserPhoto"))
            Picasso.with(this).
                    load(new File(prefs.getString("UserPhoto", ""))).
                    resize(100, 100).
                    into(userPhoto);

        // Asks at every start while read access to external storage is not granted; onClick
        // refuses the photo pick until it is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    /* Activity */ this,
                    /* Requested permissions */ new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    /* Identifying number */ 123
            );
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is still connecting
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userPhoto:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                else {
                    // Lets the user pick any openable image; the result arrives in
                    // onActivityResult under code 123.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 123);

                    // Remembers which view asked, so onActivityResult can also show the picked
                    // photo there when it is not the header photo.
                    dialogUserPhoto = (ImageView) view;
                }
                break;
            case R.id.more_apps:
                // Spaces become plus signs for the search query, so a name like Some Dev is
                // searched as Some+Dev.
                String devName = getString(R.string.playstore_developer_name).replace(" ", "+");
                try {
                    // When no app handles the market scheme, startActivity throws
                    // ActivityNotFoundException and the same search opens as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + devName)));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled pick or any other request code leaves the stored photo unchanged.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // store path of file
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor edit = prefs.edit();
            // Stores the path that FileUtils.getPath gives for the picked Uri under UserPhoto,
            // which onCreate reads on the next start; commit writes it before returning.
            edit.putString("UserPhoto", FileUtils.getPath(this, resultData.getData())).commit();

            // load user photo
            Picasso.with(this).load(new File(FileUtils.getPath(this, resultData.getData()))).
                    resize(100, 100).
                    into(userPhoto);

            // The header photo was loaded just above, so it is skipped here to avoid loading it
            // twice.
            if(dialogUserPhoto != null && dialogUserPhoto != userPhoto)
                Picasso.with(this).load(new File(FileUtils.getPath(this, resultData.getData()))).
                        resize(100, 100).
                        into(dialogUserPhoto);
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Shows the stored name if there is one. Otherwise it opens a dialog that stays until a valid
     * name is entered, and it requests the banner only on this path.
     */
    void openNameChooserIfFirstTime() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        if(prefs.contains("UserName"))
            userName.setText(prefs.getString("UserName", ""));
        else {
            View rootView = getLayoutInflater().inflate(R.layout.dialog_user, null);

            final EditText userInput = (EditText)rootView.findViewById(R.id.userNameET);
            userInput.setHint(R.string.name_hint);

            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.choose_name)
                    .setView(rootView)
                    .setCancelable(false)
                    .show();

            rootView.findViewById(R.id.ok_dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are removed only for the length check, so at least three other
                    // characters are needed: "a b c" passes as "abc", while "ab" with spaces
                    // fails. The name is stored as typed, spaces included.
                    if(userInput.getText().toString().replace(" ", "").length() < 3)
                        Toast.makeText(MainActivity.this, R.string.name_error, Toast.LENGTH_SHORT).show();
                    else {
                        dialog.dismiss();

                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("UserName", userInput.getText().toString()).commit();
                        userName.setText(userInput.getText().toString());
                    }
                }
            });

            AdsUtils.showBanner(MainActivity.this, (LinearLayout)findViewById(R.id.adLayout));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position becomes the Room extra, which ChatActivity reads as its zero-based
        // room number.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("Room", position);
        startActivity(intent);
    }
}
