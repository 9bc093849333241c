/*
 * Downloads a list of medal races on a background thread and saves each race to its own file. The
 * response is read line by line: the first line names the first race, the lines after it are that
 * race's text, and a line reading exactly newrace closes the current race, with the next line
 * naming the next race. saveRace parses each collected text with the MedalRace text loader and
 * writes it out as XML. getRacesFromInternet returns as soon as the thread starts, reports nothing
 * back to the caller and only logs errors.
 */
package com.rennevan.medalrace2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class InternetLoader {

   static final String TAG = "GETFROMINTERNET";

   public static void getRacesFromInternet(){

        // The thread keeps the network request off the caller's thread, so the call returns at
        // once.
        Thread thr = new Thread(){
            @Override
            public void run() {

                DefaultHttpClient  racelistHttpclient = new DefaultHttpClient();
                // The medalrace.raceListUrl system property overrides the address; without it the
                // built-in default is used.
                String raceListUrl = System.getProperty("medalrace.raceListUrl",
                        "https://downloads.example/s/medalraces/medalracetest.txt?dl=0");

                HttpGet racelistHttpGet = new HttpGet(raceListUrl);
                try {

                    HttpResponse raceListResponse = racelistHttpclient.execute(racelistHttpGet);
                    HttpEntity racelistHttpEntity = raceListResponse.getEntity();
                    // Holds the whole response body in memory before it is read.
                    BufferedHttpEntity racelistBuf = new BufferedHttpEntity(racelistHttpEntity);
                    InputStream racelistIs = racelistBuf.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(racelistIs));
                    StringBuilder strBuilder = new StringBuilder();

                    String line, filename;

                    // Read the first line - contains the filename.

                    filename = raceFileName(reader.readLine());

                    // Example: the lines A, x, y, newrace, B, z give race text "x\ny\n" saved
                    // under A.med and "z\n" saved under B.med.
                    while((line = reader.readLine()) != null){
                        if(line.equals("newrace")){
                            saveRace(strBuilder.toString(),filename);
                            // Read the first line of the next race.
                            strBuilder = new StringBuilder();
                            filename = raceFileName(reader.readLine());
                            Log.d(TAG, "filename: " + filename);
                            // Reads the first text line of the new race so the append below
                            // handles it. If the stream has already ended this is null, and only a
                            // newline is added.
                            line = reader.readLine();
                            Log.d(TAG, "newrace line:" + line);
                        }

                        Log.d(TAG, "Line: " + line);

                        if(line != null) strBuilder.append(line);
                        strBuilder.append("\n");
                    }
                    // Save the last one.
                    saveRace(strBuilder.toString(),filename);

                } catch (ClientProtocolException e) {
                    Log.e(TAG, "ClientProtocolException", e);
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                 }

            }
        };

        thr.start();

    }

    /**
     * String.valueOf turns a missing line into "null", and getName drops any folder part, so
     * "results/final" gives "final.med".
     */
    private static String raceFileName(String name){
        return new File(String.valueOf(name)).getName() + ".med";
    }

    public static void saveRace(String medRaceString, String fileName){

        MedalRace tempMedRace = new MedalRace();

        tempMedRace.loadFromTxtString(medRaceString);

        //Save it!

        tempMedRace.saveMedalRaceXml(MedalRace.getFileName(fileName));

    }


}
