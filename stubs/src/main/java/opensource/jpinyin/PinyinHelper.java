// Hand-on for the app's opensource.jpinyin.PinyinHelper (not served under that package): the same
// call of the served jpinyin 1.0 library, com.github.stuxuhai.jpinyin.PinyinHelper.
package opensource.jpinyin;

public class PinyinHelper {

    public static String convertToPinyinString(String str, String separator) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator);
    }
}
