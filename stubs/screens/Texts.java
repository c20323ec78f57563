// String concatenation under the name GcmScheduler uses.
package screens;

public class Texts {
    public static String join(String a, String b) {
        return a + b;
    }
}
