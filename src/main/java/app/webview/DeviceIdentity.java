/*
 * Holds a device fingerprint and an installation ID, tagged with a fixed fingerprint-scheme
 * string. Equality, hashing and the text form all cover all three fields.
 */
package app.webview;

import java.util.Objects;

public final class DeviceIdentity {

    public final String fingerprint;

    public final String fingerprintVersion;

    public final String installationId;

    public DeviceIdentity(String fingerprint, String installationId) {

        this.fingerprint = fingerprint;

        // Every instance gets the same version, so two identities are equal exactly when their
        // fingerprint and installationId match.
        this.fingerprintVersion = "android-ssaid-v1";

        this.installationId = installationId;

    }



    @Override

    public final boolean equals(Object obj) {

        if (this == obj) {

            return true;

        }

        if (!(obj instanceof DeviceIdentity)) {

            return false;

        }

        DeviceIdentity other = (DeviceIdentity) obj;

        // Objects.equals lets either field be null on either side without throwing.
        return Objects.equals(this.fingerprint, other.fingerprint) && Objects.equals(this.fingerprintVersion, other.fingerprintVersion) && Objects.equals(this.installationId, other.installationId);

    }



    @Override

    public final int hashCode() {

        String fingerprint = this.fingerprint;

        // The fields are folded in with the usual multiply-by-31 pattern, and a null fingerprint
        // counts as 0.
        int hash = (fingerprint == null ? 0 : fingerprint.hashCode()) * 31;

        hash = (this.fingerprintVersion.hashCode() + hash) * 31;

        return this.installationId.hashCode() + hash;

    }



    @Override

    public final String toString() {

        StringBuilder sb2 = new StringBuilder("DeviceIdentity(fingerprint=");

        sb2.append(this.fingerprint);

        sb2.append(", fingerprintVersion=");

        sb2.append(this.fingerprintVersion);

        sb2.append(", installationId=");

        sb2.append(this.installationId);

        sb2.append(")");

        return sb2.toString();

    }

}
