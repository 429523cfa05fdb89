/*
 * Shows one of twelve bundled drawables at random, then opens MainActivity after the delay set in
 * the splashTime string resource.
 */
package com.ralretix.heroww;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class SpashScreen extends AppCompatActivity {
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash_screen);

        // Passing 0 for both animations turns off the transition into this screen.
        overridePendingTransition(0,0);

        ImageView splash = findViewById(R.id.splash);

        int images[] = {R.drawable.image1,R.drawable.image2,R.drawable.image3,
                R.drawable.image5,R.drawable.image7,R.drawable.image14,R.drawable.image16
        ,R.drawable.image17,R.drawable.image20,R.drawable.image27,R.drawable.image35,R.drawable.image42};
        // nextInt(length) returns 0 through 11 here, so every draw is a valid index into images.
        int random = new Random().nextInt(images.length);
        splash.setImageResource(images[random]);

        // Built once here, so the delayed task only has to start it.
        intent = new Intent(this,MainActivity.class);


        // splashTime must be an integer string in milliseconds, or parseInt throws here. The splash
        // then closes, so back from the main screen leaves the app.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        },Integer.parseInt(getResources().getString(R.string.splashTime)));
    }
}
