/*
 * Replaces libcore.io.Linux's open from SDK 26 on in tests that register this shadow. Opening a
 * missing file without O_CREAT then fails with ENOENT, as on a device. Every other open goes on to
 * ShadowLinux.
 */
package a.zero.antivirus.security;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;
import java.io.FileDescriptor;

/**
 * Opening a file that is not there fails as on a device. Robolectric's own open picks its access
 * from the permission bits rather than the flags, so a read (BitmapFactory.decodeFile of a photo
 * just moved away, say) made the missing file as an empty one.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowOpenOfMissingFile extends ShadowLinux {
    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        // With O_CREAT the caller may create the file, so only opens without it are checked: a
        // read of a deleted photo throws, while an open for writing with O_CREAT still goes
        // through.
        if ((flags & OsConstants.O_CREAT) == 0 && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
