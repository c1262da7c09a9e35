/*
 * MyAds reads a list of other apps from a language-specific XML asset and keeps it for display.
 * The constructor loads the list at once. Each app element's attributes fill an App, and
 * Apps.addApp filters and prepares each App before storing it. Apps.addApp drops the entry whose
 * id equals thisAppId, remaps names marked with a leading '*', and splits each name into two
 * display lines of at most about maxDigitsAtLine characters.
 */
package com.garnobex.retroworld.ads;

import android.content.Context;

import com.garnobex.retroworld.Game;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyAds {

    public Game game;
    public Context context;
    public String thisAppId;
    public int flatBannersDensity;
    public int maxDigitsAtLine;
    public int startAppIndex=0;
    public int bannerWidth;

    public Apps apps;


  public final static String DENSITY_PREFIX_FOR_IMAGES[] = {

        "med_",

        "large_"
    };




    public MyAds(Game g, String thisAppId, int flatBannersDensity, int maxDigitsAtLine) {

        this.game = g;
        this.context = g.context;
        this.maxDigitsAtLine = maxDigitsAtLine;
        this.flatBannersDensity = flatBannersDensity;
        this.thisAppId = thisAppId;
        this.startAppIndex=0;
        // Runs last because the load reads context and thisAppId, and addApp reads
        // maxDigitsAtLine, so all three must already be assigned.
        this.loadIndexFileFromAssets(g.language);




    }



    // replacement for chars 0x30..0x7F, indexed by (char - 0x30)
    public final static char[] REPLACE_RU_CHARS = {

            'û','×','2','3','÷','5','6' ,'Û' , // 0..7
            'ú','ü' ,':',';','<','=','>','?' ,// 8..15
            '@','À','Á','Ö','Ä','Å','Ô','Ã' ,//16..23
            'Õ','È','Æ','Ê','Ë','Ì','Í','Î', //24..31
            'Ï','ß','Ð','Ñ','Ò','Ó','Â','Ø',  //32..39
            'Ù','É','Ç','Ý','\\','Þ','^','_',//40..47
            '`','à','á','ö','ä','å','ô','ã', //48..55
            'õ','è','æ','ê','ë','ì','í','î', //56..63
            'ï','ÿ','ð','ñ','ò','ó','â','ø', //64..71
            'ù','é','ç','ý','|','þ','~','\177'      //72..79
    };

    // skips the leading marker char and remaps the rest
    public final String convertToRusChars(String s) {

        StringBuilder sb = new StringBuilder();

        int l = s.length();
        char c;
        // Index 0 is skipped as the marker, so "*" or an empty string yields "".
        for (int i=1; i<l; i++) {
             c = s.charAt(i);
             // Only chars 0x30..0x7F are replaced, via index c - 0x30; for example 'A' (0x41)
             // reads index 17. All other chars, including spaces, pass through unchanged.
             if (c>=0x30 && c<0x80) { c=REPLACE_RU_CHARS[c-0x30]; }
             sb.append(c);
        }
        return sb.toString();
    }

    public class App {

        public String id = "";
        public String name = "";
        public String url = "";
        public String image = "";
        public int iconIndex = 0;
        public String name1="";
        public String name2="";

        public App() {

        }

        public void splitNameByTwoLines() {

            if (name.length() <= maxDigitsAtLine) { name1 = name; name2 = ""; return;  }


            // The name is split on single spaces, so two spaces in a row produce an empty word.
            String[] words = name.split(" ");

            // A single word longer than the limit stays whole in name1 and is not cut.
            if (words.length ==1) { name1=name; name2="";  return; }

            if (words.length==2) { name1=words[0]; name2=words[1];  return; }
            // Only the first three words are used, and any words after the third are dropped.
            if (words.length>=3) {

                // The sum leaves out the joining space. With a limit of 13, "Super Retro Racing
                // Game" gives 5+5=10<13, so name1 is "Super Retro" and name2 is "Racing".
                if ((words[0].length()+words[1].length()) < maxDigitsAtLine) {
                    name1=words[0]+" "+words[1];
                    name2=words[2];
                    return;
                }

                if ((words[1].length()+words[2].length()) < maxDigitsAtLine) {
                    name1=words[0];
                    name2=words[1]+" "+words[2];
                    return;
                }

                // If neither pair fits, the third word is dropped.
                name1=words[0];
                name2=words[1];
                return;

            }

        }

    };


    public class Apps {



        public ArrayList<App> apps = new ArrayList<>();


        public void addApp(App app) {


            if (app.id.equals(thisAppId)) { return; }


            // The remap runs before the split, so line lengths are measured on the converted name
            // without its marker.
            if (app.name.startsWith("*")) { app.name = convertToRusChars(app.name); }



            app.splitNameByTwoLines();




            apps.add(app);
        }

        public App getApp(int index) {
            return apps.get(index);
        }

        public int getSize() {

            return apps.size();
        }

    }




    public final void loadIndexFileFromAssets(int lang) {



        // The list is replaced before the try, so apps is an empty list rather than null when the
        // asset is missing or unreadable.
        apps = new Apps();

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();


            // The asset name is built from lang as an index into Game.LANGUAGES_ASSETS, and a
            // failure here goes to the outer catch.
            InputStream is = context.getAssets().open("moregames/"+"index_" + Game.LANGUAGES_ASSETS[lang] + ".txt");
            xpp.setInput(is, "UTF-8");



            int eventType = xpp.getEventType();
            App app = null;



        // A parse failure ends reading but keeps the apps already added, and still reaches
        // is.close().
        try {

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The parser advances before handling, so the initial START_DOCUMENT is passed
                // over and the loop ends on END_DOCUMENT.
                eventType = xpp.next();

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.END_DOCUMENT) {



                } else if (eventType == XmlPullParser.START_TAG) {

                    if (xpp.getName().equals("app")) {

                        app = new App();

                        for (int i = 0; i < xpp.getAttributeCount(); i++) {

                            String attrName = xpp.getAttributeName(i);
                            String attrValue = xpp.getAttributeValue(i);

                             if (attrName.equals("id")) {
                                 app.id = attrValue;
                             }

                             if (attrName.equals("name")) {
                                 app.name = attrValue;
                             }



                            if (attrName.equals("image")) {
                                 app.image = attrValue;
                            }


                            if (attrName.equals("url")) {
                                 app.url = attrValue;
                            }

                            if (attrName.equals("icon")) {
                                 // A non-numeric icon value throws, which stops all parsing
                                 // through the inner catch; the current app is not added.
                                 app.iconIndex = Integer.parseInt(attrValue);
                            }


                        }


                    }

                } else if (eventType == XmlPullParser.END_TAG) {


                    // An App is stored only when its closing tag arrives, after all its attributes
                    // are set.
                    if (xpp.getName().equals("app")) {
                        this.apps.addApp(app);
                    }


                } else if (eventType == XmlPullParser.TEXT) {

                }
            }

        } catch (Exception ignore) {

        }


            is.close();

        } catch (Exception ignore) {

        }




    }




}
