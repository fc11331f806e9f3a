/*
 * Static helpers used across the app: ISO and display date conversion with Joda-Time and
 * SimpleDateFormat, clock and number formatting, input checks, locale-based header and date-format
 * choice, account, network and process checks, image cache and theme lookups, and a year/month/day
 * tree of DailyMetric records. Most methods read only their arguments plus app preferences reached
 * through ValraVanApplication.getInstance(). Static state shared between calls includes the lazily
 * created Gson, the cached isoDateFormatter, the shared email/password Matcher, the LanguageHeader
 * map and the view ID counter. createMetricTree builds the metric tree with recursiveSearch and
 * findChild, and getAllLeafs (on a Util instance) or getRangeNodes read the stored DailyMetric
 * objects back out.
 */
package com.valravan.droiduk.setup.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.metric.support.Metrics;
import com.valravan.droiduk.metric.support.TreeNode;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.DailyMetric;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.SystemConfigurationModel;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.VideoViewActivity_;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.UrlValidator;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.json.JSONObject;

import timber.log.Timber;

public class Util {

    /**
     * Created on the first getGson call and reused after that; nothing else in this class assigns
     * it.
     */
    private static Gson gson;

    /**
     * Matches one or more characters from a set of letters, digits and punctuation, then '@', then
     * domain labels of letters, digits and hyphens joined by dots.
     */
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9-#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    /**
     * Needs at least one digit and one letter anywhere, an alphanumeric first character and at
     * least seven more characters of any kind, so the shortest accepted password has eight
     * characters; for example "abc12345" matches and "abcdefgh" does not.
     */
    private static final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]).{7,}$";

    private static Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    private static Pattern passwordPattern = Pattern.compile(PASSWORD_PATTERN);
    /**
     * Each validateEmail and validatePassword call stores its matcher here before calling
     * matches().
     */
    private static Matcher matcher;


    /**
     * The 'Z' is quoted, so it is matched and printed as literal text and carries no time zone;
     * Joda parses and prints such values in the default zone.
     */
    public static String ISODATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static String ISODATEFORMAT_OPTIONAL = "yyyy-MM-dd'T'HH:mm:ss";
    public static String ISODATEFORMATWITHOUTZ = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Same as ISODATEFORMAT_OPTIONAL plus a six-digit fraction, the third pattern tried by
     * convertStringIsoDate and getDaysBetweenTwoDate.
     */
    public static String ISODATEFORMAT_OPTIONAL_2 = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";

    public static  String PRINTDATEFORMAT = "dd MMM yyyy";
    public static String DE_PRINTDATEFORMAT = "dd. MMM yyyy";

    public static String ISODATEFORMATLOCALYTICS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Built lazily by both getIsoDate overloads from ISODATEFORMAT.
     */
    public static org.joda.time.format.DateTimeFormatter isoDateFormatter;

    public static DateTimeFormatter dateFormat = DateTimeFormat.forPattern(ISODATEFORMAT);

    /**
     * Hours print with no padding; minimumPrintedDigits(2) and printZeroAlways apply to the
     * minutes and seconds after it, so 1 h 2 min 5 s prints as "1:02:05".
     */
    public static PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
            .appendHours()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .printZeroAlways()
            .appendMinutes()
            .appendSeparator(":")
            .appendSeconds()
            .toFormatter();

    /**
     * getRangeNodes takes a list parameter with the same name, which shadows this field inside
     * that method.
     */
    public static ArrayList<DailyMetric> dateNodes = new ArrayList<>();



    /**
     * Maps upper-case country codes to language tags; HashMap lookups are case-sensitive, so "jp"
     * finds nothing while "JP" gives "ja-JP". Both header methods fall back to the "GB" entry.
     */
    private static final Map<String, String> LanguageHeader;

    static {
        LanguageHeader =  new HashMap<String, String>();
        LanguageHeader.put("MY", "ms-MY");
        LanguageHeader.put("GB", "en-GB");
        LanguageHeader.put("BN", "ms-BN");
        LanguageHeader.put("FJ", "en-FJ");
        LanguageHeader.put("HK", "zh-HK");
        LanguageHeader.put("ID", "id-ID");
        LanguageHeader.put("JP", "ja-JP");
        LanguageHeader.put("KM", "en-KM");
        LanguageHeader.put("KR", "ko-KR");
        LanguageHeader.put("MO", "zh-MO");
        LanguageHeader.put("PG", "en-PG");
        LanguageHeader.put("PH", "en-PH");
        LanguageHeader.put("SG", "zh-SG");
        LanguageHeader.put("TH", "th-TH");
        LanguageHeader.put("DE", "de-DE");

    };






    /**
     * Whole-string match against EMAIL_PATTERN; partial matches return false.
     */
    public static boolean validateEmail(String email){
        matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * Whole-string match against PASSWORD_PATTERN.
     */
    public static boolean validatePassword(String password){
        matcher = passwordPattern.matcher(password);
        return matcher.matches();
    }




    /**
     * Returns the Base64 text of the SHA digest of the app's signing certificate, or null when the
     * package lookup or digest fails; all errors are only logged.
     */
    public static String  printKeyHash(Activity context) {
        String key = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // With several signatures each digest is logged, and the hash of the last one is what
            // the method returns.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends with a line break.
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }


    /**
     * Converts a display date such as "05 Mar 2020" (or "05. Mär 2020" under the German setting)
     * to "2020-03-05T00:00:00"; returns null if parsing fails.
     */
    public static String convertFormattedDatetoIsoDate(String date){
        String isoDate = null;
        try {
            // The input pattern follows the language preference through getDatePrintableFormat, so
            // the same text can parse under one setting and fail under the other.
            DateTimeFormatter dtf = DateTimeFormat.forPattern(getDatePrintableFormat());
            DateTime jodatime = dtf.parseDateTime(date);

            // The display pattern carries no time, so the hour, minute and second print as zero.
            DateTimeFormatter dtfOut = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
            isoDate = dtfOut.print(jodatime);
        }catch (Exception e){
            Log.d("", "" + e.toString());
        }


        return isoDate;

    }


    /**
     * Tries three patterns in order and returns the first successful parse, or null when all fail:
     * "2020-03-05T10:15:30Z" matches the first, "2020-03-05T10:15:30" the second, and
     * "2020-03-05T10:15:30.123456" the third.
     */
    public static DateTime convertStringIsoDate(String date){
        DateTime jodatime = null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT);

            jodatime = dtf.parseDateTime(date);


        }catch (Exception e){
            Log.d("", "" + e.toString());

            // Joda's parseDateTime requires the whole string to match, so text without the literal
            // Z fails the first pattern and lands here.
            try {

                DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT_OPTIONAL);

                jodatime = dtf.parseDateTime(date);


            }catch (Exception e1){

                // Last attempt; a failure here leaves jodatime null.
                try {

                    DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT_OPTIONAL_2);

                    jodatime = dtf.parseDateTime(date);


                }catch (Exception e2){

                }

            }
        }

        return  jodatime;
    }

    /**
     * Prints with ISODATEFORMAT, giving text like "2020-03-05T10:15:30Z"; returns null if printing
     * throws.
     */
    public static String convertIsoDatetoString(DateTime date){
        String jodatime= null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT);
            jodatime = dtf.print(date);

        }catch (Exception e){
            Log.d("", "" + e.toString());
        }

        return  jodatime;
    }


    /**
     * Prints in space-separated form, for example "2020-03-05 10:15:30".
     */
    public static String convertIsoDatetoStringLocalytics(DateTime date){
        String jodatime= null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMATLOCALYTICS);
            jodatime = dtf.print(date);

        }catch (Exception e){
            Log.d("", "" + e.toString());
        }

        return  jodatime;
    }

    /**
     * Inverse of convertIsoDatetoStringLocalytics; returns null when the text does not match
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static DateTime convertIsoStringtoDateLocalytics(String date){
        DateTime jodatime = null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMATLOCALYTICS);

            jodatime = dtf.parseDateTime(date);


        }catch (Exception e){
            Log.d("", "" + e.toString());

        }

        return  jodatime;
    }



    /**
     * Reverse of convertFormattedDatetoIsoDate: "2020-03-05T10:15:30" becomes "05 Mar 2020", or
     * the German form under that setting; returns null if parsing fails.
     */
    public static String convertIsoDatetoFormattedDate(String date){
        String formattedDate = null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
            DateTime jodatime = dtf.parseDateTime(date);

            DateTimeFormatter dtfOut = DateTimeFormat.forPattern(getDatePrintableFormat());
            formattedDate = dtfOut.print(jodatime);

        }catch (Exception e){
            Log.d("", "" + e.toString());
        }

        return formattedDate;
    }




    /**
     * Lazy, unsynchronised creation; two threads calling at once can each build one, and the last
     * assignment wins.
     */
    public static Gson getGson() {

        if (gson == null) {

            gson = new GsonBuilder().create();

        }

        return gson;
    }



    /**
     * Builds minutes followed by two-digit seconds with no separator, for getClock: 125 gives
     * "205", 120 gives "200", 59 gives "059".
     */
    public static String convertToMinSec(int t){
        StringBuilder sb = new StringBuilder();
        int min = (int)Math.floor(t/60);
        int sec = t % 60;
        sb.append(min);
        // Pads single-digit seconds with a leading zero; zero seconds are handled below instead,
        // because appending 0 here and again below would give three digits.
        if ( sec < 10 && sec!=0) {
            sb.append(0);
        }
        sb.append(sec);
        // A zero second count has only written "0" so far, so a second 0 makes "00".
        if ( sec ==0) {
            sb.append(0);
        }

        return sb.toString();
    }

    /**
     * Inserts a colon before the last two digits and pads minutes to two: "5" gives "00:05", "45"
     * gives "00:45", "205" gives "02:05", "1205" gives "12:05".
     */
    public static String getClock(String mmss){
        int len=mmss.length();
        String clock;
        if(len<2)
            clock="00:0"+mmss;
        else if(len<3)
            clock="00:"+mmss;
        else if(len<4)
            clock="0"+mmss.charAt(0)+":"+mmss.substring(1,3);
        else
            clock=mmss.substring(0,len-2)+":"+mmss.substring(len-2,len);

        return clock;
    }

    /**
     * Seconds to clock text, for example 125 to "02:05" through convertToMinSec and getClock.
     */
    public static String formattedClock(int sec){
        return getClock(convertToMinSec(sec));
    }





    /**
     * Reformats a date string with SimpleDateFormat in the default locale; returns null when the
     * text cannot be parsed.
     */
    public static String changeDateFormat(@NonNull String originalDateFormat,@NonNull String targetDateFormat,@NonNull String dateToFormat) {

        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        Date date = null;
        String formattedDate = null;
        try {
            // SimpleDateFormat.parse reads from the start of the text, and a ParseException here
            // leaves date null for the retry below.
            date = originalFormat.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {

            // Only for ISODATEFORMAT input: text lacking the trailing literal Z is retried with
            // the Z-less pattern, so "2020-03-05T10:15:30" still converts.
            if(date ==null && originalDateFormat.equals(ISODATEFORMAT)){
                DateFormat originalFormat1 = new SimpleDateFormat(ISODATEFORMATWITHOUTZ);
                date = originalFormat1.parse(dateToFormat);

            }

            if (date != null) {
                formattedDate = targetFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;

    }

    /**
     * Prints the DateTime with the Joda pattern, parses that text back with a SimpleDateFormat of
     * the same pattern, then formats it with the target pattern.
     */
    public static String changeDateFormat(@NonNull String originalDateFormat,@NonNull String targetDateFormat,DateTime convertdate) {


        DateTimeFormatter fmt = DateTimeFormat.forPattern(originalDateFormat);
        // The round trip depends on the pattern meaning the same in Joda and SimpleDateFormat.
        String dateToFormat = fmt.print(convertdate);

        DateFormat originalFormat = new SimpleDateFormat(originalDateFormat);
        DateFormat targetFormat = new SimpleDateFormat(targetDateFormat);
        Date date = null;
        try {
            date = originalFormat.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetFormat.format(date);
    }

    /**
     * Builds a three-level tree under root: year nodes, their month children, then day leaves
     * holding the DailyMetric. For metrics dated 2020-03-05 and 2020-03-07 the result is root,
     * then 2020, then 3, then days 5 and 7.
     */
    public static TreeNode<Metrics> createMetricTree(TreeNode<Metrics> rootParam, ArrayList<DailyMetric> dailyMetricData) {
        TreeNode<Metrics> root;
        // With no root given, a new root with ID -1 is created; a given root is extended in place
        // and returned.
        if(rootParam==null) {
            root = new TreeNode<Metrics>(new Metrics(null), -1);
        }else{
            root = rootParam;
        }

        // Placeholders with IDs -2 and -3; each loop pass replaces them before use.
        TreeNode<Metrics> yearNode = new TreeNode<Metrics>(new Metrics(null),-2);
        TreeNode<Metrics> monthNode = new TreeNode<Metrics>(new Metrics(null),-3);


        for (DailyMetric each : dailyMetricData) {
            // Turns a recording date like "2020-03-05T10:15:30Z" into "2020 03 05" so the three
            // parts can be split and parsed as ints.
            String formatedDate = changeDateFormat(ISODATEFORMAT,"yyyy MM dd",each.getRecordingDate());
            String [] currentDate = formatedDate.split(" ");
            int year = Integer.parseInt(currentDate[0]);
            int month = Integer.parseInt(currentDate[1]);
            int date = Integer.parseInt(currentDate[2]);

            // The year is looked up anywhere in the tree, so an existing year node is reused and a
            // new one is added directly under root.
            TreeNode<Metrics> searchYearNode = recursiveSearch(root, year);
            if(searchYearNode==null || searchYearNode.nodeID != year){
                yearNode = root.addChild(new Metrics(null), year);
            } else {
                yearNode = searchYearNode;
            }

            // Months and days are looked up only among the direct children of their parent.
            TreeNode<Metrics> searchMonthNode = findChild(yearNode, month);
            if(searchMonthNode==null || searchMonthNode.nodeID != month){
                monthNode = yearNode.addChild(new Metrics(null), month);
            } else {
                monthNode = searchMonthNode;
            }

            TreeNode<Metrics> searchDayNode = findChild(monthNode,date);
            // A second metric for an existing day is dropped; the first one added for that day
            // stays.
            if(searchDayNode==null || searchDayNode.nodeID != date){
                monthNode.addChild(new Metrics(each), date);
            }

        }



        return root;
    }


    /**
     * Depth-first search returning parentNode itself when its ID matches, otherwise the first
     * match found in its children in list order, or null when none matches.
     */
    public static TreeNode<Metrics> recursiveSearch(TreeNode<Metrics> parentNode,int nodeID){
        TreeNode<Metrics> res = null;
        if(parentNode.nodeID!=nodeID) {

            // The loop stops at the first child subtree that returns a match.
            for (int i = 0; res == null && i < parentNode.children.size(); i++) {
                TreeNode<Metrics> currentNode = parentNode.children.get(i);
                res = recursiveSearch(currentNode, nodeID);
            }
            parentNode = res;
        }

        return parentNode;


    }



    /**
     * Returns the direct child of parentNode with the given ID, or null if there is none.
     */
    private static TreeNode<Metrics> findChild(TreeNode<Metrics> parentNode, int nodeID) {
        for (TreeNode<Metrics> child : parentNode.children) {
            if (child.nodeID == nodeID) {
                return child;
            }
        }
        return null;
    }

    /**
     * Instance field shared by getAllLeafs calls on the same Util object; nothing in this class
     * clears it, so a second call on the same instance appends the leaves again.
     */
    private ArrayList<DailyMetric> allLeafs = new ArrayList<DailyMetric>();


    /**
     * Appends the data of every childless descendant, depth first in child order, and returns the
     * shared allLeafs list; the node passed in is never added itself, even when it has no
     * children.
     */
    public  ArrayList<DailyMetric>getAllLeafs(TreeNode<Metrics> nodeToTraverse) {
        for (int i = 0; i < nodeToTraverse.children.size(); i++) {
            if (nodeToTraverse.children.get(i).children.size() == 0) {
                allLeafs.add(nodeToTraverse.children.get(i).data.getData());
            } else {
                getAllLeafs(nodeToTraverse.children.get(i));
            }
        }

        return allLeafs;
    }





    /**
     * Fixed lower and upper bounds used by getRangeNodes for the next level down once a node
     * matches its start or end ID.
     */
    static int startMonth = 10;
    static int endMonth = 10;
    static int startDate = 12;
    static int endDate = 13;
    /**
     * Walks the metric tree and adds leaf data to the given list, using SR and ER as lower and
     * upper node IDs for the current level, with -1 meaning unbounded. A call with the root, depth
     * -1 and SR = ER = 2020 matches year 2020 at depth 0, so its subtree is searched with SR =
     * startMonth and ER = endMonth, both 10.
     */
    public static ArrayList<DailyMetric> getRangeNodes( TreeNode<Metrics> nodeToTraverse, int SR, int ER, int depth, ArrayList<DailyMetric> dateNodes ) {

        // A leaf is added when its ID equals SR or ER, or when either bound is -1.
        if ( nodeToTraverse.children.size() == 0 ) {

            if ( nodeToTraverse.nodeID == SR ) {
                dateNodes.add(nodeToTraverse.data.getData());
            } else if ( SR == -1 ) {
                dateNodes.add(nodeToTraverse.data.getData());
            } else if ( nodeToTraverse.nodeID == ER ) {
                dateNodes.add(nodeToTraverse.data.getData());
            } else if ( ER == -1 ) {
                dateNodes.add(nodeToTraverse.data.getData());
            }

        } else {
            // depth counts the level of the children looped over next, so the first child level
            // handled is depth 0 when the method is called with -1.
            depth++;

            for ( TreeNode<Metrics> eachNode : nodeToTraverse.children ) {


                    // SR and ER are locals of this frame, so a value set while handling one child
                    // also applies to the siblings after it.
                    if ( eachNode.nodeID == SR ) {

                        if ( depth == 0 ) {

                            SR = startMonth;

                        } else if (depth == 1) {

                            SR = startDate;

                        } else if (depth == 2) {

                            SR = startDate;
                        }

                    } else if ( eachNode.nodeID < SR && SR != -1 ) {
                        continue;
                    } else {

                        // A child above the lower bound opens the range below it, so the next
                        // level gets no lower bound.
                        if ( depth == 0 ) {

                            SR = -1;

                        } else if (depth == 1) {

                            SR = -1;

                        } else if (depth == 2) {

                            SR = -1;
                        }
                    }

                    // The same matching as for SR, against the upper bound; at depth 2 a match
                    // sets ER to startDate.
                    if ( eachNode.nodeID == ER ) {
                        if ( depth == 0 ) {

                            ER = endMonth;

                        } else if (depth == 1) {

                            ER = endDate;

                        } else if (depth == 2) {

                            ER = startDate;

                        }
                    } else if ( eachNode.nodeID > ER && ER != -1 ) {
                        continue;
                    } else {
                        // A child below the upper bound removes the upper limit for the next
                        // level.
                        if ( depth == 0 ) {

                            ER = -1;

                        } else if (depth == 1) {

                            ER = -1;

                        } else if (depth == 2) {

                            ER = -1;

                        }
                    }

                    // Only children that were not skipped by either bound check get here, each
                    // with the bounds as changed while handling it.
                    getRangeNodes(eachNode, SR, ER, depth, dateNodes);


            }

        }


        // Returns the same list that was passed in, now with the added entries.
        return dateNodes;
    }


    /**
     * Prints with the cached ISODATEFORMAT formatter, creating it on first use.
     */
    public static String getIsoDate(DateTime dateTime){

        if(isoDateFormatter == null){
            isoDateFormatter = DateTimeFormat.forPattern(ISODATEFORMAT);
        }
        return isoDateFormatter.print(dateTime);
    }

    /**
     * Unlike convertStringIsoDate this has no fallback patterns and no catch, so text that does
     * not match ISODATEFORMAT throws an IllegalArgumentException.
     */
    public static DateTime getIsoDate(String dateTime){

        if(isoDateFormatter == null){
            isoDateFormatter = DateTimeFormat.forPattern(ISODATEFORMAT);
        }
        return isoDateFormatter.parseDateTime(dateTime);
    }



    /**
     * Whole days from startdate to enddate, both in ISODATEFORMAT, as a string; returns "0" when
     * either fails to parse.
     */
    public static String getDiffInDays(String startdate, String enddate) {

        String dateStart = startdate;
        String dateStop = enddate;

        SimpleDateFormat format = new SimpleDateFormat(ISODATEFORMAT);

        Date d1 = null;
        Date d2 = null;
        long diffInDays = 0;
        try {
            d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            date1.setTime(d1);
            date2.setTime(d2);

            long miliSecondForDate1 = date1.getTimeInMillis();
            long miliSecondForDate2 = date2.getTimeInMillis();
            // Positive when enddate is later, negative when it is earlier.
            long diff = miliSecondForDate2 - miliSecondForDate1;
            long diffInSecond = diff / 1000;
            long diffInMinute = diff / (60 * 1000);
            long diffInHour = diff / (60 * 60 * 1000);
            // Integer division truncates toward zero: "2020-03-01T00:00:00Z" to
            // "2020-03-03T12:00:00Z" is 2.5 days and gives "2".
            diffInDays = diff / (24 * 60 * 60 * 1000);

            System.out.println("Difference in Seconds : " + diffInSecond);
            System.out.println("Difference in Minute : " + diffInMinute);
            System.out.println("Difference in Hours : " + diffInHour);
            System.out.println("Difference in Days : " + diffInDays);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(diffInDays);

    }


    /**
     * Does nothing unless the URL passes UrlValidator; otherwise opens VideoViewActivity_ with the
     * name and a video source.
     */
    public static void watchVideo(String name,String imageUrl,Context activity) {
        if (!TextUtils.isEmpty(imageUrl) && UrlValidator.getInstance().isValid(imageUrl)) {
            ValraVanApplication app = ValraVanApplication.getInstance();

            String[] segments = imageUrl.split("/");
            // The cache file name is the last path segment of the URL, so ".../videos/a.mp4" is
            // looked for as "a.mp4" in the app's file cache location.
            final File file = new File(app.getFileCacheLocation(), segments[segments.length - 1]);
            Uri uri = Uri.fromFile(file.getAbsoluteFile());
            // A cached copy is played from its local path; otherwise the remote URL is passed on.
            String videoUri = file.exists() ? uri.getPath() : imageUrl;
            Intent intent = VideoViewActivity_.intent(activity).name(name).videoUri(videoUri).get();
            activity.startActivity(intent);

        }
    }

    /**
     * Opens the Vimeo player page for the ID after the last '/' of the given URI, through a VIEW
     * intent.
     */
    public static void watchVimeo(Context context, String vimeoUri) {

        com.valravan.droiduk.googlefit.logger.Log.d("Vimeo URI", vimeoUri);
        // With no '/', lastIndexOf returns -1 and the whole string is used as the ID.
        int lastForwardSlashPosition = vimeoUri.lastIndexOf('/');
        String videoId = vimeoUri.substring(lastForwardSlashPosition+1);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://player.vimeo.com/video/" + videoId)));

    }

    /**
     * Formats with the default locale's number pattern, which groups thousands and keeps up to
     * three decimals: "12.0" gives "12" and "1234.5678" gives "1,234.568" in an English locale.
     * Non-numeric text throws NumberFormatException.
     */
    public static String changeDecimalToWholeNumber(String number){
        java.text.DecimalFormat df = new java.text.DecimalFormat();
        df.setDecimalSeparatorAlwaysShown(false);
        return df.format(Double.parseDouble(number));
    }


    public static String changeDoubleToFormattedString(double number){
        DecimalFormat format = new DecimalFormat("###.#");
        // Numbers with a fractional part are formatted to one decimal with "###.#", so 72.5 gives
        // "72.5" and 72.96 gives "73"; whole numbers such as 72.0 print as "72".
        return (number-(int)number) > 0 ? format.format(number) : String.valueOf((int) number);
    }


    /**
     * The cast truncates toward zero: "7.9" gives 7 and "-7.9" gives -7.
     */
    public static int parseDoubleStringToInt(String doubleString){
        double doubleValue = Double.parseDouble(doubleString);
        return (int) doubleValue;
    }

    /**
     * Sends the text as plain text through the system chooser, titled with a string resource.
     */
    public static void shareMessage(Context context, String message) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_message_app_chooser_title)));
    }

    /**
     * Moves the time to 23:59:59 on the same date; the milliseconds are left unchanged.
     */
    public static DateTime endDateTime(DateTime dateTime){
        return dateTime.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
    }


    /**
     * Accepts 1 to 999 inclusive; anything else shows a short toast and returns false.
     */
    public static boolean isBodyWeightValid(Context context, float weight) {
        if(weight < 1f || weight > 999f) {
            Toast.makeText(context, R.string.weight_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Whole values print with no decimals and others with one, in the default locale: 3.0 gives
     * "3", 3.25 gives "3.3".
     */
    public static String fmt(double d) {

        if(d == (long) d)
            return String.format("%d",(long)d);
        else
            return String.format("%.1f",d);
    }

    /**
     * Chooses the request language header from the stored language preference: German gives the
     * "DE" entry, the Thai code is looked up in LanguageHeader with that code's string, and
     * everything else gives "en-GB".
     */
    public static String getLanguageHeaderFromLocale(Context context) {
        String languageH = null;
        String countryCode = LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences());

        // The "GB" fallback after this lookup is only reached if the "DE" entry is absent from the
        // map.
        if(countryCode.equalsIgnoreCase(Locale.GERMAN.getLanguage())){
            languageH = LanguageHeader.get("DE");
            if (languageH != null) {
                return languageH;
            }

            languageH = LanguageHeader.get("GB");
            return languageH;
        }else{
            if (countryCode.equalsIgnoreCase(LocaleHelper.LanguageCode.th.toString())) {
                languageH = LanguageHeader.get(LocaleHelper.LanguageCode.th.toString());
                return languageH;
            } else {
                languageH = LanguageHeader.get("GB");
                return languageH;
            }
        }

    }


    /**
     * Chooses the header from the stored country code: "JP" gives "ja-JP", while a code not in the
     * map such as "US", or no stored code, gives "en-GB".
     */
    public static String getLanguageHeaderFromLocation(Context context) {

        ValraVanPreferences_ valraVanPreferences = new ValraVanPreferences_(context);
        String languageH = null;

        if(valraVanPreferences != null && valraVanPreferences.countryCode().get() != null ) {
            languageH = LanguageHeader.get(valraVanPreferences.countryCode().get());
            if (languageH != null) {
                return languageH;
            }

            languageH = LanguageHeader.get("GB");

        } else {
            languageH = LanguageHeader.get("GB");
        }

        return languageH;
    }


    /**
     * German language preference gives "dd. MMM yyyy" and all others "dd MMM yyyy"; the convert
     * methods above use this as their display pattern.
     */
    public static String getDatePrintableFormat() {

        String dateFormat;
        String countryCode = LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences());

        if(countryCode.equalsIgnoreCase(Locale.GERMAN.getLanguage())){
            dateFormat = DE_PRINTDATEFORMAT;
        }else{
            dateFormat = PRINTDATEFORMAT;
        }

        return dateFormat;
    }


    /**
     * Reads one string resource in English whatever the current locale, using a separate Resources
     * built on a copy of the configuration.
     */
    public static String getStringInEnglish(Context context,int stringID){
        Resources oldResources = context.getResources();
        Configuration configuration = new Configuration(oldResources.getConfiguration());
        configuration.locale = Locale.ENGLISH;

        // The new Resources shares the context's AssetManager, so the next call re-applies the
        // original configuration to the context's own Resources.
        Resources resourcesGer = new Resources(context.getAssets(),oldResources.getDisplayMetrics(),configuration);
        String stringEng = resourcesGer.getString(stringID);
        oldResources.updateConfiguration(oldResources.getConfiguration(),oldResources.getDisplayMetrics());
        return stringEng;
    }


    /**
     * Same as getStringInEnglish but with the German locale.
     */
    public static String getStringInGerman(Context context,int stringID){
        Resources oldResources = context.getResources();
        Configuration configuration = new Configuration(oldResources.getConfiguration());
        configuration.locale = Locale.GERMAN;

        Resources resourcesGer = new Resources(context.getAssets(),oldResources.getDisplayMetrics(),configuration);
        String stringGer = resourcesGer.getString(stringID);
        oldResources.updateConfiguration(oldResources.getConfiguration(),oldResources.getDisplayMetrics());
        return stringGer;
    }


    /**
     * True when the stored gender matches the male or female string in English or German.
     */
    public static boolean isValidGenderInPrefs(Context context,ValraVanPreferences_ prefs){
        return isMale(context,prefs.gender().get()) || isFemale(context,prefs.gender().get());
    }

    /**
     * Case-insensitive comparison against the English and German male labels; needs a non-null
     * gender.
     */
    public static boolean isMale(Context context,String gender){
        return gender.equalsIgnoreCase(Util.getStringInEnglish(context,R.string.CF_GENDER_MALE)) || gender.equalsIgnoreCase(Util.getStringInGerman(context,R.string.CF_GENDER_MALE));
    }

    public static boolean isFemale(Context context,String gender){
        return gender.equalsIgnoreCase(Util.getStringInEnglish(context,R.string.CF_FEMALE)) || gender.equalsIgnoreCase(Util.getStringInGerman(context,R.string.CF_FEMALE));
    }


    /**
     * Matches when any whitespace-separated word of the search text, lowercased, appears in the
     * exercise name or tag: "push chest" matches an exercise tagged "Chest".
     */
    public static boolean checkExerciseContainString(Exercise exercise, String searchString) {
        // A blank search splits into one empty word, and contains("") is true, so it matches every
        // exercise.
        String[] splittedSearchString = searchString.trim().toLowerCase().split("\\s+");
        for (String eachString : splittedSearchString) {
            if (exercise.getName().toLowerCase().contains(eachString) || exercise.getTag().toLowerCase().contains(eachString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether this app's package is in the foreground: from Lollipop by foreground
     * processes, before it by the top activity of the most recent task. Returns false if the
     * package info cannot be found.
     */
    public static boolean isApplicationOpened(Context context) {
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String[] activePackages;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activePackages = getActivePackages(activityManager);
            } else {
                activePackages = getActivePackagesCompat(activityManager);
            }
            if (activePackages != null) {
                for (final String activePackage : activePackages) {
                    if (activePackage.equals(applicationInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            //Package not exist
        }

        return false;
    }

    public static String[] getActivePackagesCompat(ActivityManager activityManager) {
        // Looks only at the most recent task and returns the package of its top activity as a
        // one-item array.
        final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        final ComponentName componentName = taskInfo.get(0).topActivity;
        final String[] activePackages = new String[1];
        activePackages[0] = componentName.getPackageName();
        return activePackages;
    }

    /**
     * Collects, without duplicates, the packages of every running process whose importance is
     * IMPORTANCE_FOREGROUND.
     */
    public static String[] getActivePackages(ActivityManager activityManager) {
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }


    /**
     * True when getAccessToken returns a non-empty token.
     */
    public static boolean isUserLoggedIn(Context appContext){
        String accessToken = getAccessToken(appContext);

        return accessToken != null && !accessToken.isEmpty();
    }

    /**
     * Returns the cached "Full access" token of the first account of the app's account type, or ""
     * when there is no account or no cached token; peekAuthToken does not prompt or request a new
     * token.
     */
    public static String getAccessToken(Context appContext){
        AccountManager mAccountManager = AccountManager.get(appContext);
        String authToken = "";
        if(mAccountManager != null) {
            Account[] list = mAccountManager.getAccountsByType("com.valravan.droid");
            if(list.length > 0) {
                authToken =  mAccountManager.peekAuthToken(list[0], "Full access");
                if(authToken == null) authToken = "";
            }
        }

        return authToken;
    }


    /**
     * Age in whole years from a "yyyy-MM-dd'T'HH:mm:ss" date of birth to today: born
     * "1990-06-15T00:00:00" and checked on 2020-06-14 gives "29". Text that does not match throws.
     */
    public static String getAgeFromDob(String dob){
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        LocalDate birthdate = dtf.parseLocalDate(dob);

        Calendar today = Calendar.getInstance();
        today.setTime(birthdate.toDate());

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // Calendar months start at 0, hence the +1 when rebuilding the LocalDate.
        LocalDate birthday = new LocalDate(year , month+1, day );

        LocalDate now = new LocalDate();
        Years age = Years.yearsBetween( birthday, now );
        int ageInYears = age.getYears();

        return String.valueOf(ageInYears);
    }


    /**
     * Drops the entries for this image URI from the image loader's memory and disk caches, so the
     * next load fetches it again; null or empty paths are ignored.
     */
    public static void removeImageFromCache(String path){
        if(path != null && !TextUtils.isEmpty(path)) {

            MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance().getDiskCache());

        }
    }



    /**
     * Builds one JSON error record and logs it through Timber under a tag from resources.
     */
    public static void logLogglyEvent(String module, String request, Object requestParamsObj, Object responseObj, boolean isNetworkAvailable, String errorMessage, String errorCode){

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("module", module);
            jsonObj.put("request", request);

            // Gson turns the object into JSON; when that result is not a JSON object,
            // parseObjectToJsonObject returns null, and JSONObject.put with a null value leaves
            // the key out.
            jsonObj.put("params", parseObjectToJsonObject(requestParamsObj));

            jsonObj.put("isNetworkAvailable", isNetworkAvailable);

            jsonObj.put("response", parseObjectToJsonObject(responseObj));

            jsonObj.put("errorMessage", errorMessage);

            jsonObj.put("errorCode", errorCode);

            // The user ID is added only while an access token is present.
            if ( isUserLoggedIn(ValraVanApplication.getInstance())) {
                jsonObj.put("userId", new ValraVanPreferences_(ValraVanApplication.getInstance()).userId().get());
            }

        }catch (Exception er){
            er.printStackTrace();
        }
        // Timber.tag applies to the next log call only, so these two lines must stay together and
        // in this order.
        Timber.tag(ValraVanApplication.getInstance().getResources().getString(R.string.loggly_tag));
        Timber.e(jsonObj.toString());

    }

    /**
     * Serialises obj with the shared Gson and parses the text as a JSONObject; returns null when
     * that fails, for example for a list, which becomes a JSON array.
     */
    public static JSONObject parseObjectToJsonObject(Object obj) {
        JSONObject object = null;

        try{
            object = new JSONObject(Util.getGson().toJson(obj));

        }catch (Exception er){

        }
        return object;
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Maps the index keys 2 to 8 to their string resources; no other keys are set.
     */
    public static Map<Integer, String> initilizeDimensionMap(Context context) {
        Map<Integer, String> dimensionIndexMap = new HashMap<>();
        dimensionIndexMap.put(2, context.getString(R.string.la_a_workout_type));
        dimensionIndexMap.put(3, context.getString(R.string.la_a_workout_type_id));
        dimensionIndexMap.put(4, context.getString(R.string.la_a_experience_level));
        dimensionIndexMap.put(5, context.getString(R.string.la_a_experience_level_id));
        dimensionIndexMap.put(6, context.getString(R.string.la_a_equipment));
        dimensionIndexMap.put(7, context.getString(R.string.la_a_equipment_type_id));
        dimensionIndexMap.put(8, context.getString(R.string.la_a_workout_length));
        return dimensionIndexMap;
    }



    /**
     * The current time in ISODATEFORMAT in the default zone, with the Z as literal text.
     */
    public static String getCurrentDate(){
        DateTime dt = new DateTime();
        return dateFormat.print(dt);
    }


    /**
     * Formats as minutes and seconds with two-digit padding: 125000 ms gives "02:05" and 3,725,000
     * ms gives "62:05". The negative flag only adds a leading "-".
     */
    public static String getDurationString(long durationMs, boolean negative) {
        return String.format(Locale.getDefault(), "%s%02d:%02d", negative ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(durationMs),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)
                        ));
    }
    public static boolean isColorDark(int color) {
        // Weighted sum of the channels divided by 255, subtracted from 1: black gives 1, white
        // gives 0, and grey 128 gives about 0.498, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    public static int adjustAlpha(int color, float factor) {
        // Scales the existing alpha: 255 with factor 0.5 is 127.5, which rounds to 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns the theme's drawable for attr, or null when the theme does not set it.
     */
    public static Drawable resolveDrawable(@NonNull Context context, @AttrRes int attr) {
        return resolveDrawable(context, attr, null);
    }

    private static Drawable resolveDrawable(@NonNull Context context, @AttrRes int attr, Drawable fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable d = a.getDrawable(0);
            if (d == null && fallback != null)
                d = fallback;
            return d;
        } finally {
            // The TypedArray is recycled even when getDrawable throws.
            a.recycle();
        }
    }


    /**
     * Loads the image at path into imageView with corners rounded to half the size from
     * dimensResource, so a square image shows as a circle. A dots animation shows while loading
     * and imageResource on failure or empty URI.
     */
    public static void setRoundedPicture(String path, Context context, ImageView imageView, int dimensResource, int imageResource) {
        DotsProgressBar dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(),imageView);
        int imageSize = (int)context.getResources().getDimension(dimensResource);
        // The loading indicator takes the full width and half the height of the image size.
        dotsProgressBar.validateWidthSize(imageSize);
        dotsProgressBar.validateHeightSize(imageSize/2);
        // With no path the fallback image is set directly and the image loader is not used.
        if (!TextUtils.isEmpty(path)) {
            int px = imageSize/2;
            DisplayImageOptions displayImageOptions =
                    new DisplayImageOptions.Builder()
                            .displayer(new RoundedBitmapDisplayer(px))
                            .showImageOnLoading(dotsProgressBar)
                            .showImageForEmptyUri(imageResource)
                            .showImageOnFail(imageResource)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

            ImageLoader.getInstance().displayImage(path, imageView, displayImageOptions);

        } else {
            imageView.setImageResource(imageResource);
        }
    }


    /**
     * Returns 0, a fully transparent colour, when the theme does not set attr.
     */
    public static int resolveColor(@NonNull Context context, @AttrRes int attr) {
        return resolveColor(context, attr, 0);
    }

    public static int resolveColor(@NonNull Context context, @AttrRes int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }


    /**
     * Seconds alone under a minute, "m:ss" under an hour, and "h:mm:ss" from there on: 45000 ms
     * gives "45", 125000 ms gives "2:05", 3,725,000 ms gives "1:02:05".
     */
    public static String getPerformTimeString(long millis) {

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        if(seconds < 60) {

            return String.format(Locale.getDefault(), "%d", seconds);

        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        if(minutes < 60) {

            return String.format(Locale.getDefault(), "%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)
                        ));
        }

        // A Period built from milliseconds only fills hours, minutes, seconds and millis, so long
        // durations show as a large hour count rather than days.
        return periodFormatter.print(new Period(millis));
    }


    /**
     * Sets the button text to the string resource in bold; the int argument is used as a string
     * resource ID.
     */
    public static void setSubscribeFreeTrial(Context context, Button monthlySubscribe,int daysOfFreeTrial) {

        String part2 = context.getString(daysOfFreeTrial);
        String string = "<b>" + part2 + "</b> ";

        monthlySubscribe.setText(Html.fromHtml(string));

    }

    /**
     * Days from the given date to today as a string, trying the same three patterns as
     * convertStringIsoDate; future dates give negative numbers.
     */
    public static String getDaysBetweenTwoDate(String dob){
        LocalDate newDate = null;
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT);
            newDate = dtf.parseLocalDate(dob);
        }catch (Exception er){
            try {
                DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT_OPTIONAL);
                newDate = dtf.parseLocalDate(dob);
            }catch (Exception er1){
                try {
                    DateTimeFormatter dtf = DateTimeFormat.forPattern(ISODATEFORMAT_OPTIONAL_2);
                    newDate = dtf.parseLocalDate(dob);
                }catch (Exception er2){
                    // Returned when none of the three patterns parse the input.
                    return String.valueOf(0);
                }
            }
        }

        Calendar today = Calendar.getInstance();
        today.setTime(newDate.toDate());

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // Calendar months start at 0, hence the +1.
        LocalDate birthday = new LocalDate(year , month+1, day );

        LocalDate now = new LocalDate();
        Days days = Days.daysBetween( birthday, now );
        int daysInNumber = days.getDays();
        return String.valueOf(daysInNumber);
    }

    /**
     * Reads the system configuration list from the JSON string stored in preferences; returns null
     * when it is missing or cannot be parsed.
     */
    public static ArrayList<SystemConfigurationModel> getSystemConfigurationFromPreferences(){
        ArrayList<SystemConfigurationModel> list = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SystemConfigurationModel>>() {}.getType();
            list = gson.fromJson(ValraVanApplication.getInstance().getPreferences().SystemConfigurationJSONString().get(), listType);

        }catch (Exception er){
            er.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the name of the configuration entry whose tag matches the stored country code,
     * ignoring case. Otherwise it returns the country's display name in the default locale ("DE"
     * gives "Germany" in English), or "" when there is no list or no stored code.
     */
    public static String getCountryName(){
        String countryName = "";
        ArrayList<SystemConfigurationModel> countryList = getSystemConfigurationFromPreferences();
        if(countryList != null && countryList.size() > 0 && !TextUtils.isEmpty(ValraVanApplication.getInstance().getPreferences().countryCode().get())) {
            for (SystemConfigurationModel item :countryList) {
                if(ValraVanApplication.getInstance().getPreferences().countryCode().get().equalsIgnoreCase(item.getTag()) ){
                    return item.getName();
                }
            }

            Locale loc = new Locale("",ValraVanApplication.getInstance().getPreferences().countryCode().get());
            countryName = loc.getDisplayCountry();

            if(countryName == null){
                return "";
            }
        }

        return countryName;
    }




    /**
     * Starts at 1 and holds the next ID that generateViewId will hand out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Hands out the current counter value and advances it with compareAndSet, retrying if another
     * thread changed it in between, so concurrent callers get different IDs until the counter
     * wraps.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }


}
