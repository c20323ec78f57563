// Stand-in for the minimum Play Services version code.
package playservices;

public class PlayServicesVersion {
    public static final int CODE = 12451000;
}
