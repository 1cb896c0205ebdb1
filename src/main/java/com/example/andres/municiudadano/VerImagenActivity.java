package com.example.andres.municiudadano;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows one image full screen, from the URL or path in the "PATH_IMAGEN" extra.
 */
public class VerImagenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_imagen);
        ImageView imageView = findViewById(R.id.iv_imagen);
        Glide.with(this).load(getIntent().getStringExtra("PATH_IMAGEN")).into(imageView);
    }
}
