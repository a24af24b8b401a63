/*
 * Checks that deleting a photo by its file URI string removes only that file and has its path
 * rescanned. It also checks that a URI naming a file that does not exist deletes nothing and scans
 * nothing.
 */
package com.mitazo.axle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.mitazo.axle.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Set;

public class DeletePhotoTest extends AppTest {

    @Test
    public void theNamedPhotoIsDeletedAndRescanned() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        File other = new File(app.getCacheDir(), "other.jpg");
        assertTrue(photo.createNewFile() && other.createNewFile());

        CommonUtils.deletePhotoFile(app, Uri.fromFile(photo).toString());

        assertFalse(photo.exists());
        assertTrue(other.exists());
        // Robolectric only records the paths passed to MediaScannerConnection.scanFile, so the set
        // must hold exactly the deleted photo's path.
        assertEquals(Set.of(photo.getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void aMissingPhotoChangesNothing() throws Exception {
        File other = new File(app.getCacheDir(), "other.jpg");
        assertTrue(other.createNewFile());

        // gone.jpg is never created, so there is nothing for the call to delete or rescan.
        CommonUtils.deletePhotoFile(app, Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")).toString());

        assertTrue(other.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
