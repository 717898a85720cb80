/*
 * Shows the language list, where tapping a row saves and applies that language at once. The
 * floating button then starts HomeActivity, whose onCreate reapplies the stored language before
 * inflating its layout.
 */
package com.galterix.smallapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LanguageSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);
        setTitle(getString(R.string.language_select));

        RecyclerView languageList = findViewById(R.id.languageList);
        LanguageSelectReyclerAdapter languageSelectReyclerAdapter=new LanguageSelectReyclerAdapter(this);
        languageList.setAdapter(languageSelectReyclerAdapter);
        // A vertical list with one row per language.
        languageList.setLayoutManager(new LinearLayoutManager(this));
        FloatingActionButton languageSubmitButton = findViewById(R.id.languageSubmit);

        languageSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LanguageSelectActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
