package b3;

import android.content.Context;
import android.provider.Settings;

import app.webview.DeviceIdentity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import kotlin.io.FilesKt;

/**
 * The device identity the web app asks for: a SHA-256 fingerprint of the SSAID (per app and
 * signing key), and an installation id kept in the app's files until it is uninstalled.
 */
public final class DeviceIdentityProvider {
    public static final DeviceIdentityProvider INSTANCE = new DeviceIdentityProvider();

    /**
     * synchronized so that two calls on this instance cannot both create the id file.
     */
    public synchronized DeviceIdentity get(Context context) throws IOException, NoSuchAlgorithmException {
        String ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String fingerprint = null;
        // Without an SSAID the fingerprint stays null.
        if (ssaid != null && !ssaid.isEmpty()) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(ssaid.getBytes(StandardCharsets.UTF_8))) {
                // For a byte, %02x gives the unsigned value: -1 gives ff. The fingerprint is
                // therefore 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            fingerprint = hex.toString();
        }
        File idFile = new File(context.getFilesDir(), "installation_id");
        // The id is created once and read back from the file on every call, so the same id is
        // returned until the app's files are removed.
        if (!idFile.exists()) {
            FilesKt.writeText(idFile, UUID.randomUUID().toString(), StandardCharsets.UTF_8);
        }
        return new DeviceIdentity(fingerprint, FilesKt.readText(idFile, StandardCharsets.UTF_8));
    }
}
