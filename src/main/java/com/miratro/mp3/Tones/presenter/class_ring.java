/*
 * Collects the names of ".mp3" files at the root of the app's assets into one static list, with
 * the extension removed. Controle indexes into this list and opens each name as an asset again.
 */
package com.miratro.mp3.Tones.presenter;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;

public class class_ring {

    /**
     * Static, so every instance adds to the same list, and the contains check keeps a second
     * construction from adding the same name twice.
     */
    public static ArrayList<String> mylistringtones = new ArrayList<>();
    public AssetManager assetManager = null;

    public class_ring()
    {

    }

    public class_ring(Context contexto) throws IOException {
        assetManager = contexto.getAssets();
        try {
            String[] list = assetManager.list("");
            assetManager.list("assets");
            if (list != null) {
                for (int i=0; i < list.length; ++i){
                    String myfile = list[i];
                    // Only lower-case ".mp3" files are listed, since play() opens each name with
                    // ".mp3" added back.
                    String extencao = myfile.substring(Math.max(0, myfile.length() - 4));

                    if(extencao.equals(".mp3")) {
                        myfile = myfile.replace(".MP3", ""); myfile = myfile.replace(".mp3", "");
                        if (!mylistringtones.contains(myfile)) mylistringtones.add(myfile);
                    }
                }
            }
        } catch (IOException e) {
            // When listing fails, the error is printed and the list keeps whatever it held before.
            e.printStackTrace();
        }
    }
    public static ArrayList<String> getAllRings(){return mylistringtones;}
}
