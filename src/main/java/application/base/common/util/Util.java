/*
 * Small static helpers: reading asset files through the App context as one joined string or a list
 * of lines, drawing a random int in a range, dividing two doubles to two rounded decimals, and
 * testing a code against a comma-separated key list stored in an asset JSON file. Asset readers
 * log read failures and return whatever was read before the failure, possibly nothing.
 */
package application.base.common.util;

import android.content.res.AssetManager;

import application.base.common.app.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Util {
    /**
     * Lines are appended without their line breaks, so line structure is lost; this suits JSON but
     * joins words across lines.
     */
    public static String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = App.getContext().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static int getRandomInt(int min, int max) {
        Random random = new Random();
        // The result lies in [min, max): for 3 and 7 it is 3 to 6. nextInt throws
        // IllegalArgumentException if max is not greater than min.
        return random.nextInt(max - min) + min;
    }

    public static double getScore(double a, double b) {
        // Going through Double.toString builds the decimal as printed, so 0.1 stays exactly 0.1
        // rather than its longer binary value.
        java.math.BigDecimal bg1 = new java.math.BigDecimal(Double.toString(a));
        java.math.BigDecimal bg2 = new java.math.BigDecimal(Double.toString(b));
        // Rounds the quotient to two places, half up: 2 divided by 3 gives 0.67. A zero b throws
        // ArithmeticException.
        double score = bg1.divide(bg2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return score;
    }

    public static String getStringFromAssets(String fileName) {
        StringBuffer sb = new StringBuffer();
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( App.getContext().getAssets().open(fileName) ))) {
            String line="";
            while((line = bufReader.readLine()) != null)
                sb.append(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Each asset line becomes one entry, without its line break.
     */
    public static ArrayList<String> getStringListFromAssets(String fileName) {
        ArrayList<String> list=new ArrayList<>();
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( App.getContext().getAssets().open(fileName) ))) {
            String line="";
            while((line = bufReader.readLine()) != null)
                list.add(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean isHidden(String code){
        Gson gson = new Gson();
        String json = Util.getStringFromAssets("hiddenkey.json");
        Type typeOfT = new TypeToken<Map<String, String>>() {}.getType();
        // The asset file is read and parsed on every call; a missing "hiddenKey" entry leaves
        // value null, and the split then throws.
        Map<String, String> data = gson.fromJson(json, typeOfT);
        String value = data.get("hiddenKey");
        // Pieces are not trimmed, so "ab, cd" yields the key " cd" with its leading space.
        List<String> hiddenkeyList = Arrays.asList(value.split(","));
        if(hiddenkeyList.contains(code)) {
            return true;
        }else {
            // Besides an exact match, a code is hidden if any key occurs inside it: with keys
            // "ab,cd" the code "xcdy" is hidden. A null code throws here.
            for(String key : hiddenkeyList){
                if(code.contains(key)){
                    return true;
                }
            }
        }
        return false;
    }
}
