/*
 * Search screen with a text field and five type buttons. Choosing a type highlights its button,
 * sets typeId and runs the search, and the keyboard's search action runs it as well. dataSearch
 * puts a PlaceholderFragment in search mode into the content container when text has been entered,
 * otherwise it shows a toast, and it hides the keyboard in both cases.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SearchActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate after the first changeType call; dataSearch only uses it when the text
     * field is non-empty.
     */
    FragmentManager fragmentManager;
    /**
     * Begun in onCreate but never committed; dataSearch starts its own transaction for each
     * search.
     */
    FragmentTransaction fragmentTransaction;
    TextView txtAll,txtMaps,txtAddOn,txtTexture,txtSkin;
    /**
     * Sent to the server as type_id: All 0, Maps 1, Addon 3, Texture 5, Skin 4.
     */
    int typeId=0;
    EditText edtSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>Search</font>"));
        txtAll=findViewById(R.id.textView16);
        txtMaps=findViewById(R.id.textView15);
        txtAddOn=findViewById(R.id.textView14);
        txtTexture=findViewById(R.id.textView13);
        txtSkin=findViewById(R.id.textView12);
        edtSearch=findViewById(R.id.editText2);

        // Runs before fragmentManager is set; with the field still empty it only shows the "Please
        // search input" toast, so opening the screen shows that toast once.
        changeType("All");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
       edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the search action is consumed; returning false for any other action leaves
               // it to the default handling.
               if(actionId == EditorInfo.IME_ACTION_SEARCH){

                   dataSearch();
                   return true;
               }
               return false;
           }
       });
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType("All");
            }
        });

        txtMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType("Maps");
            }
        });

        txtAddOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType("Addon");
            }
        });

        txtTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType("Texture");
            }
        });
        txtSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeType("Skin");
            }
        });
    }

    /**
     * Matching ignores case, and a string that matches none of the five leaves the buttons and
     * typeId unchanged and runs no search.
     */
    private void changeType(String type) {

        if(type.equalsIgnoreCase("All")) {
            txtAll.setBackgroundResource(R.mipmap.btn_bg_sel);
            txtMaps.setBackgroundResource(R.mipmap.btn_bg);
            txtAddOn.setBackgroundResource(R.mipmap.btn_bg);
            txtTexture.setBackgroundResource(R.mipmap.btn_bg);
            txtSkin.setBackgroundResource(R.mipmap.btn_bg);
            typeId=0;
            dataSearch();
        }
        if(type.equalsIgnoreCase("Maps")) {
            txtAll.setBackgroundResource(R.mipmap.btn_bg);
            txtMaps.setBackgroundResource(R.mipmap.btn_bg_sel);
            txtAddOn.setBackgroundResource(R.mipmap.btn_bg);
            txtTexture.setBackgroundResource(R.mipmap.btn_bg);
            txtSkin.setBackgroundResource(R.mipmap.btn_bg);

            typeId=1;
            dataSearch();

        }
        if(type.equalsIgnoreCase("Addon")) {
            txtAll.setBackgroundResource(R.mipmap.btn_bg);
            txtMaps.setBackgroundResource(R.mipmap.btn_bg);
            txtAddOn.setBackgroundResource(R.mipmap.btn_bg_sel);
            txtTexture.setBackgroundResource(R.mipmap.btn_bg);
            txtSkin.setBackgroundResource(R.mipmap.btn_bg);
            typeId=3;
            dataSearch();
        }
        if(type.equalsIgnoreCase("Texture")) {
            txtAll.setBackgroundResource(R.mipmap.btn_bg);
            txtMaps.setBackgroundResource(R.mipmap.btn_bg);
            txtAddOn.setBackgroundResource(R.mipmap.btn_bg);
            txtTexture.setBackgroundResource(R.mipmap.btn_bg_sel);
            txtSkin.setBackgroundResource(R.mipmap.btn_bg);
            typeId=5;
            dataSearch();
        }
        if(type.equalsIgnoreCase("Skin")) {
            txtAll.setBackgroundResource(R.mipmap.btn_bg);
            txtMaps.setBackgroundResource(R.mipmap.btn_bg);
            txtAddOn.setBackgroundResource(R.mipmap.btn_bg);
            txtTexture.setBackgroundResource(R.mipmap.btn_bg);
            txtSkin.setBackgroundResource(R.mipmap.btn_bg_sel);
            typeId=4;
            dataSearch();
        }

    }



    /**
     * replace removes the previous results fragment, so each search starts a fresh list at page 1.
     */
    private void dataSearch() {
        if(edtSearch.getText().toString().length()>0){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Mode 1 stores typeId under TYPE_ID and the text under SEARCH_TEXT.
        ft.replace(R.id.content, PlaceholderFragment.newInstance(typeId, edtSearch.getText().toString(),1));
        ft.commit();
        }else{
            Toast.makeText(this,"Please search input",Toast.LENGTH_SHORT).show();
        }
        hideKeyboard();
    }
    private void hideKeyboard() {
        // hide virtual keyboard
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
