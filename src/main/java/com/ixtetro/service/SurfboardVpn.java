/*
 * Runs the VPN service on top of BaseVpnService and answers its callbacks. When always-on VPN is
 * switched on, it parses the selected profile into proxy groups and reads many settings from
 * shared preferences into a VpnConfig. It then saves the profile on a background thread and starts
 * this service again with the config in the intent. Matched rules become LogEntry objects posted
 * to a handler, proxy selections go to ConfigParser, and group updates show a message. The
 * listener registered on the selected profile in onCreate is removed in onDestroy, so the two
 * calls must stay paired.
 */
package com.ixtetro.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.PendingIntentCompat;

import com.ixtetro.R;
import com.ixtetro.activity.MainActivity;
import com.ixtetro.base.ContextUtilsKt;

import common.Notifier;
import common.ProfileSaver;

import model.Profile;
import config.RuleParser;

import logging.Logger;
import core.Prefs;

import data.ConfigParser;
import data.LogEntry;
import data.Profiles;
import data.ProxyRule;

import errors.ErrorMessages;

import intents.IntentFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import listeners.LogPoster;

import logcat.LogPriority;
import logcat.LogcatKt;
import logcat.LogcatLogger;
import listeners.ServiceStateListener;

import profile.ProfileManager;

import storage.ProfileCache;

import vpn.BaseVpnService;
import vpn.VpnController;
import vpn.VpnConfig;
import vpn.VpnSettings;

public final class SurfboardVpn extends BaseVpnService {
    public static final int DEFAULT_ID = 0;

    /**
     * Watches ProfileManager.selectedProfile between onCreate and onDestroy.
     */
    public final ServiceStateListener vpnStateListener = new ServiceStateListener(this);

    @Override
    public final PendingIntent createMainIntent() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and finishes the
        // activities above it, instead of starting another copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(intent.getFlags() + Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(intent.getFlags() + Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent; the last argument
        // asks for a mutable one.
        PendingIntent pendingIntent = PendingIntentCompat.getActivity(this, IntentFlags.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, true);
        Intrinsics.checkNotNull(pendingIntent);
        return pendingIntent;
    }

    @Override
    public final void onMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Logger.log(msg);
    }

    @Override
    public final void onAlwaysOnVpnTurnedOn() {
        // Any exception not caught by the inner handlers, such as a bad stored port or a failure
        // opening the profile file, leaves through the outer catch unchanged.
        try {
            Profile profile = ProfileManager.selectedProfile.getValue();
            // With no selected profile nothing starts; the event is only logged at INFO level.
            if (profile != null) {
                Throwable failure;
                // Every failure breaks out to the error report below
                parse: {
                    HashMap<String, String> proxyGroups;
                    try {
                        // A profile that cannot be parsed stops the start before any settings are
                        // read.
                        proxyGroups = ConfigParser.parse(profile);
                    } catch (Exception e) {
                        failure = e;
                        break parse;
                    }
                    List<InetSocketAddress> httpServerAddresses;
                    // The two HTTP server addresses exist only when the server is enabled;
                    // otherwise the config receives null.
                    if (Prefs.getBoolean(R.string.http_server_enabled, false)) {
                        String bindKey = ContextUtilsKt.getString(R.string.http_server_listen_address);
                        String[] bindOptions = Prefs.getListenAddressValues();
                        String defaultBind = bindOptions[0];
                        String host;
                        if (Intrinsics.areEqual(Prefs.prefs().getString(bindKey, defaultBind), bindOptions[0])) {
                            host = "0.0.0.0";
                        } else {
                            host = "127.0.0.1";
                        }
                        String firstPortKey = ContextUtilsKt.getString(R.string.http_server_port);
                        String firstPort = Prefs.prefs().getString(firstPortKey, "1234");
                        Intrinsics.checkNotNull(firstPort);
                        // A stored port that is not a number throws here, outside the parse
                        // handler, so it goes to the outer catch rather than the error
                        // notification.
                        int firstPortNumber = Integer.parseInt(firstPort);
                        InetSocketAddress address = new InetSocketAddress(host, firstPortNumber);
                        String secondPortKey = ContextUtilsKt.getString(R.string.http_server_port_v6);
                        String secondPort = Prefs.prefs().getString(secondPortKey, "1235");
                        Intrinsics.checkNotNull(secondPort);
                        int secondPortNumber = Integer.parseInt(secondPort);
                        // Both addresses share the host; with the defaults the list is host:1234
                        // then host:1235.
                        httpServerAddresses = CollectionsKt.listOf(new InetSocketAddress[]{address, new InetSocketAddress(host, secondPortNumber)});
                    } else {
                        httpServerAddresses = null;
                    }
                    // Keeps rule insertion order; a later rule with the same parsed key replaces
                    // the earlier value.
                    LinkedHashMap ruleMap = new LinkedHashMap<>();
                    for (ProxyRule rule : Profiles.instance.ruleDao().getAll()) {
                        try {
                            Pair<String, String> pair = RuleParser.parse(rule.name, rule.value);
                            ruleMap.put(pair.getFirst(), pair.getSecond());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    boolean whiteListMode;
                    // The bypass-list setting defaults to true, so white-list mode is read unless
                    // the list is explicitly disabled.
                    if (Prefs.prefs().getBoolean("bypass_list_enabled", true)) {
                        whiteListMode = Prefs.prefs().getBoolean("using_white_list_mode", false);
                    } else {
                        whiteListMode = false;
                    }
                    Set bypassList;
                    if (Prefs.prefs().getBoolean("bypass_list_enabled", true)) {
                        // The mode picks which stored set is used; a copy is taken because sets
                        // returned by SharedPreferences must not be modified.
                        Set stringSet = Prefs.prefs().getStringSet(whiteListMode ? "white_list" : "black_list", new HashSet<>());
                        Intrinsics.checkNotNull(stringSet);
                        bypassList = new HashSet<>(stringSet);
                    } else {
                        // With the list disabled the set is empty and white-list mode is false.
                        bypassList = SetsKt.emptySet();
                    }
                    VpnSettings vpnSettings = Prefs.vpnMode.getValue();
                    // Throws if vpnMode holds no value.
                    Intrinsics.checkNotNull(vpnSettings);
                    boolean optionEnabled = Prefs.getBoolean(R.string.option_enabled, false);
                    boolean defaultOnOption = Prefs.getBoolean(R.string.default_on_option, true);
                    boolean allowSendPanelTraffic = Prefs.allowSendPanelTraffic.getValue();
                    boolean extraOption = Prefs.getBoolean(R.string.extra_option, false);
                    boolean featureEnabled = Prefs.isFeatureEnabled();
                    boolean bottomPortrait = Prefs.getBoolean(R.string.bottom_portrait, true);
                    String valueKey = ContextUtilsKt.getString(R.string.override_value);
                    String storedValue = Prefs.prefs().getString(valueKey, null);
                    // A stored value is passed on only when it is non-null and is not blank;
                    // otherwise null.
                    String overrideValue = storedValue != null && !StringsKt.isBlank(storedValue) ? storedValue : null;
                    boolean secondaryOption = Prefs.getBoolean(R.string.secondary_option, true);
                    // Forced to false on SDK 25 and below, whatever the stored setting.
                    boolean nightPortrait = Build.VERSION.SDK_INT <= 25 ? false : Prefs.getBoolean(R.string.night_portrait, false);
                    SharedPreferences preferences = Prefs.prefs();
                    String modeKey = ContextUtilsKt.getString(R.string.network_mode);
                    String[] modeOptions = Prefs.getNetworkModeValues();
                    // True only when the stored network mode equals the second option; with
                    // nothing stored the first option is the default, giving false.
                    boolean landscape = Intrinsics.areEqual(preferences.getString(modeKey, modeOptions[0]), modeOptions[1]);
                    boolean ecn = Prefs.getBoolean(R.string.ecn, false);
                    // Defaults to 32000 when not stored.
                    int prev = Prefs.prefs().getInt(ContextUtilsKt.getString(R.string.prev), 32000);
                    VpnConfig vpnConfig = new VpnConfig(vpnSettings, proxyGroups, whiteListMode, bypassList, optionEnabled,
                            defaultOnOption, allowSendPanelTraffic, extraOption, featureEnabled, bottomPortrait,
                            httpServerAddresses, overrideValue, secondaryOption, nightPortrait, landscape, ecn, prev, ruleMap);
                    Intent intent = new Intent(this, SurfboardVpn.class);
                    File profileFile = VpnController.profileFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(profileFile);
                    // The cache is set before the save thread starts.
                    ProfileCache.current = profile;
                    ProfileSaver saver = new ProfileSaver(profile, fileOutputStream);
                    // The profile is written on a separate thread, so startService does not wait
                    // for the write to finish.
                    new Thread(saver, "saveProfile").start();
                    // The start flag and the config travel as extras of an intent aimed at this
                    // same service class.
                    intent.putExtra("start", true);
                    intent.putExtra("vpn_config", vpnConfig);
                    start: {
                        try {
                            // A successful start returns; only a thrown exception reaches the
                            // error notification below.
                            startService(intent);
                        } catch (Exception e) {
                            failure = e;
                            break start;
                        }
                        return;
                    }
                }
                // The message text comes from ErrorMessages.describe of the parse or start
                // failure.
                Notifier.showError(ErrorMessages.describe(failure));
            } else {
                LogcatLogger logger = LogcatLogger.Companion.getLogger();
                if (logger.isLoggable(LogPriority.INFO)) {
                    logger.log(LogPriority.INFO, LogcatKt.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this), "onAlwaysOnVpnTurnedOn: selected profile is null");
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only marks that this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onProxySelected(String profileName, String proxyGroupName, String proxyName) {
        Intrinsics.checkNotNullParameter(profileName, "profileName");
        Intrinsics.checkNotNullParameter(proxyGroupName, "proxyGroupName");
        Intrinsics.checkNotNullParameter(proxyName, "proxyName");
        // Forwards the choice to ConfigParser, keyed by profile, group and proxy name.
        ConfigParser.selectProxy(profileName, proxyGroupName, proxyName);
    }

    @Override
    public final void onRuleMatched(String packageName, String host, String ruleStr, String policy, String proxyName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(ruleStr, "ruleStr");
        // Events from this app's own package and from the name Speedometer are not logged.
        if (!packageName.equals(getPackageName()) && !packageName.equals("Speedometer")) {
            LogEntry logEntry = new LogEntry(System.currentTimeMillis(), packageName, host, ruleStr, policy, proxyName);
            try {
                Handler handler = mainHandler;
                // If the handler is null, the entry is dropped without posting.
                if (handler != null) {
                    handler.post(new LogPoster(logEntry));
                    return;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onProxyGroupUpdated(String proxyGroupName) {
        Intrinsics.checkNotNullParameter(proxyGroupName, "proxyGroupName");
        Notifier.showMessage(R.string.proxy_group_updated, proxyGroupName);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // observeForever has no lifecycle owner, so the listener stays registered until it is
        // removed in onDestroy.
        ProfileManager.selectedProfile.observeForever(this.vpnStateListener);
    }

    @Override
    public final void onDestroy() {
        // Removed first so that no profile change reaches the listener during the base class
        // teardown.
        ProfileManager.selectedProfile.removeObserver(this.vpnStateListener);
        super.onDestroy();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
