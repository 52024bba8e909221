/*
 * Stateless static helpers for an Android app: string and email checks, API-level and connectivity
 * queries, permission and location-setting checks, keyboard hiding, tutorial image lookup, and a
 * country-to-dial-code table. The only shared state is the public static countryDialCodes map. The
 * static initializer fills it once when the class loads, and getDialCode reads it. Because the
 * field is public and mutable, other code can change what getDialCode returns. getOsVersionTag and
 * getDeviceInfo build semicolon-separated description strings. Methods taking a Context, Activity
 * or Application reach system services or resources through it, so they need a live, non-null one.
 */
package app.helper;

import app.animation.AppPreferences;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

    public static String TAG = "Utilsgeneric";

    /**
     * Returns true for null, for the empty string and for strings made only of whitespace or
     * control characters, because trim drops every leading and trailing char at or below U+0020.
     * For example "  \t" gives true and " a " gives false.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else if (str.trim().length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Builds "android;" followed by the running SDK level, so an API 28 device yields
     * "android;28", and the value is the same on every call on that device.
     */
    public static String getOsVersionTag() {
        return new StringBuilder()
                .append("android")
                .append(";")
                .append(android.os.Build.VERSION.SDK_INT)
                .toString();
    }

    /**
     * True from API 23 upward; API 22 itself returns false.
     */
    public static boolean isApiAbove22() {
        if (android.os.Build.VERSION.SDK_INT > 22) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Build.VERSION_CODES.P is 28, so this is true on API 28 and every later level.
     */
    public static boolean isApi28OrLater() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the default network through the Application's ConnectivityManager.
     * getActiveNetworkInfo returns null when there is no default network, and the null check turns
     * that into false instead of an exception. The logic matches isOnline; only the context type
     * differs.
     */
    public static boolean isNetworkConnected(Application application) {
        ConnectivityManager cm =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    /**
     * Joins manufacturer, model and the default locale's language code with semicolons, so a
     * device in an English locale ends with ";en". The language part follows the locale at call
     * time and can change between calls.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + ";" + Build.MODEL + ";" + Locale.getDefault().getLanguage();
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view. getCurrentFocus is called again inside the block, so focus must not move
     * between the check and the call. Passing 0 requests no extra hide flags.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Same check as isNetworkConnected but through an Activity. The result is true only when a
     * default network exists and reports itself connected, and false, not an exception, when none
     * exists.
     */
    public static boolean isOnline(Activity activity) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Both coarse and fine location must be granted; missing either one makes the result false.
     * checkCallingOrSelfPermission also counts a permission held by the process of an IPC caller,
     * not only by this app.
     */
    public static boolean hasLocationPermissions(Context context) {
        boolean coarsePermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean finePermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!coarsePermission || !finePermission)
            return false;
        else
            return true;
    }

    /**
     * Returns five drawable resource ids, for names ending in _help_1 through _help_5 in that
     * order. Only the language code "it" selects the tut_it_ names. Every other code, including
     * "IT" because equals is case-sensitive, falls back to tut_en_. getIdentifier returns 0 for a
     * name with no matching drawable, and that 0 is added as is, so the list always has five
     * entries. A null language code throws at code.equals.
     */
    public static List<Integer> getTutorialImages(Context context) {
        List<Integer> images = new ArrayList<>();
        String code = AppPreferences.getLanguage();
        if (code.equals("it")) {
            for (int i = 1; i < 6; i++) {
                int id = context.getResources().getIdentifier("tut_" + code + "_help_" + i, "drawable", context.getPackageName());
                images.add(id );
            }
        } else {
            for (int i = 1; i < 6; i++) {
                int id = context.getResources().getIdentifier("tut_en_help_" + i, "drawable", context.getPackageName());
                images.add(id);
            }
        }
        return images;
    }

    /**
     * Reads the secure LOCATION_MODE setting. If the setting is missing, the exception is only
     * printed and locationMode keeps its initial 0, which is LOCATION_MODE_OFF, so the method
     * reports false. Any other mode, such as battery saving or high accuracy, gives true.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Maps upper-case two-letter region codes to dial prefixes stored as text, such as "+39" for
     * IT. A hyphen adds an area code after the prefix, as in "+1-268" for AG. A few values join
     * two area codes with "and". Values are not unique, so the map cannot be inverted. HashMap.put
     * replaces any earlier value, so the last put for a key decides it.
     */
    public static Map<String, String> countryDialCodes =
            new HashMap<String, String>();

    static {
        // Initialize the map.
        countryDialCodes.put("AF", "+93");
        countryDialCodes.put("AL", "+355");
        countryDialCodes.put("DZ", "+213");
        countryDialCodes.put("AD", "+376");
        countryDialCodes.put("AO", "+244");
        countryDialCodes.put("AG", "+1-268");
        countryDialCodes.put("AR", "+54");
        countryDialCodes.put("AM", "+374");
        countryDialCodes.put("AU", "+61");
        countryDialCodes.put("AT", "+43");
        countryDialCodes.put("AZ", "+994");
        countryDialCodes.put("BS", "+1-242");
        countryDialCodes.put("BH", "+973");
        countryDialCodes.put("BD", "+880");
        countryDialCodes.put("BB", "+1-246");
        countryDialCodes.put("BY", "+375");
        countryDialCodes.put("BE", "+32");
        countryDialCodes.put("BZ", "+501");
        countryDialCodes.put("BJ", "+229");
        countryDialCodes.put("BT", "+975");
        countryDialCodes.put("BO", "+591");
        countryDialCodes.put("BA", "+387");
        countryDialCodes.put("BW", "+267");
        countryDialCodes.put("BR", "+55");
        countryDialCodes.put("BN", "+673");
        countryDialCodes.put("BG", "+359");
        countryDialCodes.put("BF", "+226");
        countryDialCodes.put("BI", "+257");
        countryDialCodes.put("KH", "+855");
        countryDialCodes.put("CM", "+237");
        // CA and US both get "+1", so a dial code alone cannot tell them apart.
        countryDialCodes.put("CA", "+1");
        countryDialCodes.put("CV", "+238");
        countryDialCodes.put("CF", "+236");
        countryDialCodes.put("TD", "+235");
        countryDialCodes.put("CL", "+56");
        countryDialCodes.put("CN", "+86");
        countryDialCodes.put("CO", "+57");
        countryDialCodes.put("KM", "+269");
        countryDialCodes.put("CD", "+243");
        countryDialCodes.put("CG", "+242");
        countryDialCodes.put("CR", "+506");
        countryDialCodes.put("CI", "+225");
        countryDialCodes.put("HR", "+385");
        countryDialCodes.put("CU", "+53");
        countryDialCodes.put("CY", "+357");
        countryDialCodes.put("CZ", "+420");
        countryDialCodes.put("DK", "+45");
        countryDialCodes.put("DJ", "+253");
        countryDialCodes.put("DM", "+1-767");
        // One string holds two area codes joined by "and"; a caller that dials or parses the value
        // must split it itself.
        countryDialCodes.put("DO", "+1-809and1-829");
        countryDialCodes.put("EC", "+593");
        countryDialCodes.put("EG", "+20");
        countryDialCodes.put("SV", "+503");
        countryDialCodes.put("GQ", "+240");
        countryDialCodes.put("ER", "+291");
        countryDialCodes.put("EE", "+372");
        countryDialCodes.put("ET", "+251");
        countryDialCodes.put("FJ", "+679");
        countryDialCodes.put("FI", "+358");
        countryDialCodes.put("FR", "+33");
        countryDialCodes.put("GA", "+241");
        countryDialCodes.put("GM", "+220");
        countryDialCodes.put("GE", "+995");
        countryDialCodes.put("DE", "+49");
        countryDialCodes.put("GH", "+233");
        countryDialCodes.put("GR", "+30");
        countryDialCodes.put("GD", "+1-473");
        countryDialCodes.put("GT", "+502");
        countryDialCodes.put("GN", "+224");
        countryDialCodes.put("GW", "+245");
        countryDialCodes.put("GY", "+592");
        countryDialCodes.put("HT", "+509");
        countryDialCodes.put("HN", "+504");
        countryDialCodes.put("HU", "+36");
        countryDialCodes.put("IS", "+354");
        countryDialCodes.put("IN", "+91");
        countryDialCodes.put("ID", "+62");
        countryDialCodes.put("IR", "+98");
        countryDialCodes.put("IQ", "+964");
        countryDialCodes.put("IE", "+353");
        countryDialCodes.put("IL", "+972");
        countryDialCodes.put("IT", "+39");
        countryDialCodes.put("JM", "+1-876");
        countryDialCodes.put("JP", "+81");
        countryDialCodes.put("JO", "+962");
        countryDialCodes.put("KZ", "+7");
        countryDialCodes.put("KE", "+254");
        countryDialCodes.put("KI", "+686");
        countryDialCodes.put("KP", "+850");
        countryDialCodes.put("KR", "+82");
        countryDialCodes.put("KW", "+965");
        countryDialCodes.put("KG", "+996");
        countryDialCodes.put("LA", "+856");
        countryDialCodes.put("LV", "+371");
        countryDialCodes.put("LB", "+961");
        countryDialCodes.put("LS", "+266");
        countryDialCodes.put("LR", "+231");
        countryDialCodes.put("LY", "+218");
        countryDialCodes.put("LI", "+423");
        countryDialCodes.put("LT", "+370");
        countryDialCodes.put("LU", "+352");
        countryDialCodes.put("MK", "+389");
        countryDialCodes.put("MG", "+261");
        countryDialCodes.put("MW", "+265");
        countryDialCodes.put("MY", "+60");
        countryDialCodes.put("MV", "+960");
        countryDialCodes.put("ML", "+223");
        countryDialCodes.put("MT", "+356");
        countryDialCodes.put("MH", "+692");
        countryDialCodes.put("MR", "+222");
        countryDialCodes.put("MU", "+230");
        countryDialCodes.put("MX", "+52");
        countryDialCodes.put("FM", "+691");
        countryDialCodes.put("MD", "+373");
        countryDialCodes.put("MC", "+377");
        countryDialCodes.put("MN", "+976");
        countryDialCodes.put("ME", "+382");
        countryDialCodes.put("MA", "+212");
        countryDialCodes.put("MZ", "+258");
        countryDialCodes.put("MM", "+95");
        countryDialCodes.put("NA", "+264");
        countryDialCodes.put("NR", "+674");
        countryDialCodes.put("NP", "+977");
        countryDialCodes.put("NL", "+31");
        countryDialCodes.put("NZ", "+64");
        countryDialCodes.put("NI", "+505");
        countryDialCodes.put("NE", "+227");
        countryDialCodes.put("NG", "+234");
        countryDialCodes.put("NO", "+47");
        countryDialCodes.put("OM", "+968");
        countryDialCodes.put("PK", "+92");
        countryDialCodes.put("PW", "+680");
        countryDialCodes.put("PA", "+507");
        countryDialCodes.put("PG", "+675");
        countryDialCodes.put("PY", "+595");
        countryDialCodes.put("PE", "+51");
        countryDialCodes.put("PH", "+63");
        countryDialCodes.put("PL", "+48");
        countryDialCodes.put("PT", "+351");
        countryDialCodes.put("QA", "+974");
        countryDialCodes.put("RO", "+40");
        countryDialCodes.put("RU", "+7");
        countryDialCodes.put("RW", "+250");
        countryDialCodes.put("KN", "+1-869");
        countryDialCodes.put("LC", "+1-758");
        countryDialCodes.put("VC", "+1-784");
        countryDialCodes.put("WS", "+685");
        countryDialCodes.put("SM", "+378");
        countryDialCodes.put("ST", "+239");
        countryDialCodes.put("SA", "+966");
        countryDialCodes.put("SN", "+221");
        countryDialCodes.put("RS", "+381");
        countryDialCodes.put("SC", "+248");
        countryDialCodes.put("SL", "+232");
        countryDialCodes.put("SG", "+65");
        countryDialCodes.put("SK", "+421");
        countryDialCodes.put("SI", "+386");
        countryDialCodes.put("SB", "+677");
        countryDialCodes.put("SO", "+252");
        countryDialCodes.put("ZA", "+27");
        countryDialCodes.put("ES", "+34");
        countryDialCodes.put("LK", "+94");
        countryDialCodes.put("SD", "+249");
        countryDialCodes.put("SR", "+597");
        countryDialCodes.put("SZ", "+268");
        countryDialCodes.put("SE", "+46");
        countryDialCodes.put("CH", "+41");
        countryDialCodes.put("SY", "+963");
        countryDialCodes.put("TJ", "+992");
        countryDialCodes.put("TZ", "+255");
        countryDialCodes.put("TH", "+66");
        countryDialCodes.put("TL", "+670");
        countryDialCodes.put("TG", "+228");
        countryDialCodes.put("TO", "+676");
        countryDialCodes.put("TT", "+1-868");
        countryDialCodes.put("TN", "+216");
        countryDialCodes.put("TR", "+90");
        countryDialCodes.put("TM", "+993");
        countryDialCodes.put("TV", "+688");
        countryDialCodes.put("UG", "+256");
        countryDialCodes.put("UA", "+380");
        countryDialCodes.put("AE", "+971");
        countryDialCodes.put("GB", "+44");
        countryDialCodes.put("US", "+1");
        countryDialCodes.put("UY", "+598");
        countryDialCodes.put("UZ", "+998");
        countryDialCodes.put("VU", "+678");
        countryDialCodes.put("VA", "+379");
        countryDialCodes.put("VE", "+58");
        countryDialCodes.put("VN", "+84");
        countryDialCodes.put("YE", "+967");
        countryDialCodes.put("ZM", "+260");
        countryDialCodes.put("ZW", "+263");
        countryDialCodes.put("GE", "+995");
        countryDialCodes.put("TW", "+886");
        // Regional prefixes within AZ, CY and MD. They are put only where no prefix is stored, so
        // the "+994", "+357" and "+373" stored earlier for those countries are kept.
        if (!countryDialCodes.containsKey("AZ")) countryDialCodes.put("AZ", "+374-97");
        if (!countryDialCodes.containsKey("CY")) countryDialCodes.put("CY", "+90-392");
        if (!countryDialCodes.containsKey("MD")) countryDialCodes.put("MD", "+373-533");
        // Putting SO and GE again stores the values they already hold, so their entries do not
        // change.
        countryDialCodes.put("SO", "+252");
        countryDialCodes.put("GE", "+995");
        // Several entries from here on reuse another entry's dial code. CX and CC share AU's
        // "+61", and GG, IM and JE share GB's "+44".
        countryDialCodes.put("CX", "+61");
        countryDialCodes.put("CC", "+61");
        countryDialCodes.put("NF", "+672");
        countryDialCodes.put("NC", "+687");
        countryDialCodes.put("PF", "+689");
        countryDialCodes.put("YT", "+262");
        countryDialCodes.put("GP", "+590");
        countryDialCodes.put("GP", "+590");
        countryDialCodes.put("PM", "+508");
        countryDialCodes.put("WF", "+681");
        countryDialCodes.put("CK", "+682");
        countryDialCodes.put("NU", "+683");
        countryDialCodes.put("TK", "+690");
        countryDialCodes.put("GG", "+44");
        countryDialCodes.put("IM", "+44");
        countryDialCodes.put("JE", "+44");
        countryDialCodes.put("AI", "+1-264");
        countryDialCodes.put("BM", "+1-441");
        countryDialCodes.put("IO", "+246");
        countryDialCodes.put("", "+357");
        countryDialCodes.put("VG", "+1-284");
        countryDialCodes.put("KY", "+1-345");
        countryDialCodes.put("FK", "+500");
        countryDialCodes.put("GI", "+350");
        countryDialCodes.put("MS", "+1-664");
        countryDialCodes.put("SH", "+290");
        countryDialCodes.put("TC", "+1-649");
        countryDialCodes.put("MP", "+1-670");
        countryDialCodes.put("PR", "+1-787and1-939");
        countryDialCodes.put("AS", "+1-684");
        countryDialCodes.put("GU", "+1-671");
        countryDialCodes.put("VI", "+1-340");
        countryDialCodes.put("HK", "+852");
        countryDialCodes.put("MO", "+853");
        countryDialCodes.put("FO", "+298");
        countryDialCodes.put("GL", "+299");
        countryDialCodes.put("GF", "+594");
        countryDialCodes.put("GP", "+590");
        countryDialCodes.put("MQ", "+596");
        countryDialCodes.put("RE", "+262");
        // Hyphenated suffixes also occur outside +1: AX is FI's "+358" followed by an area code.
        countryDialCodes.put("AX", "+358-18");
        countryDialCodes.put("AW", "+297");
        countryDialCodes.put("AN", "+599");
        countryDialCodes.put("SJ", "+47");
        countryDialCodes.put("AC", "+247");
        countryDialCodes.put("TA", "+290");
        countryDialCodes.put("CS", "+381");
        countryDialCodes.put("PS", "+970");
        countryDialCodes.put("EH", "+212");
    }

    /**
     * The input is upper-cased first, whatever the device locale, so "it" and "IT" both find "+39".
     * Unknown codes return null, and a null countryCode throws a NullPointerException.
     */
    public static String getDialCode(String countryCode) {
        // For example "gb" returns "+44". A result can still carry a hyphen or "and", as for DO,
        // so it is not always a bare numeric prefix.
        return countryDialCodes.get(countryCode.toUpperCase(Locale.ROOT));
    }
}
