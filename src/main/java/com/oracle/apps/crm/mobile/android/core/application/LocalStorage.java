package com.oracle.apps.crm.mobile.android.core.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.model.Model;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.net.authentication.OfflineCredentialManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A class to handle local storage of data.
 */

public class LocalStorage {
    // Constants
    private static final String IMAGES_DIRECTORY = "images";
    private static final String COMPONENTS_DIRECTORY = "components";

    private static final String BASE_DIRECTORY = "local_storage";
    private static final String NO_USER_DIRECTORY = "no_user";
    private static final String HISTORY_URI_PREFIX = "history";

    // Static variables
    private static LocalStorage _currentInstance = null;

    // Private variables
    private long _lastCleaned = 0;
    private String _currentUserDir = null;

    private LocalStorage() {
    }

    // Public methods
    public static LocalStorage getCurrentInstance() {
        // Created lazily on first call; every later call returns the same instance.
        if (_currentInstance == null) {
            _currentInstance = new LocalStorage();
        }

        return _currentInstance;
    }

    // Private methods
    private android.content.Context _getContext() {
        return Application.getCurrentInstance().getApplicationContext();
    }

    private void _handleUser() {
        // First try to get the directory by checking the local storage user.
        if (_currentUserDir == null || _currentUserDir.length() == 0) {
            OfflineCredentialManager creds = OfflineCredentialManager.getCurrentInstance();
            _currentUserDir = creds.getUserDir();
        }

        // If this does not exist, use the no user directory.
        if (_currentUserDir == null) {
            _currentUserDir = NO_USER_DIRECTORY;
        }
    }

    private void _updateOfflineCredentials() {
        CredentialManager currentCreds = CredentialManager.getCurrentInstance();
        OfflineCredentialManager offlineCreds = OfflineCredentialManager.getCurrentInstance();

        // If the current user does not equal the user of the offline credentials.
        // Then delete the local storage directory and update the current user.
        if (offlineCreds.getUserName().equals(currentCreds.getUserName()) == false) {
            offlineCreds.setUserName(currentCreds.getUserName());

            // This must run before the new directory name is set. It removes every directory under
            // the base directory, including the previous user's.
            deleteLocalStorage();

            Date d = new Date();
            Random rand = new Random(d.getTime());
            // The directory name is a random long written in decimal and may carry a minus sign.
            // It is seeded from the clock, so two switches in the same millisecond would get the
            // same name.
            _currentUserDir = String.valueOf(rand.nextLong());
            offlineCreds.setUserDir(_currentUserDir);
        }

        // The stored password is refreshed on every store, even when the user has not changed.
        offlineCreds.updatePassword(currentCreds.getPassword());
    }

    private File _getBaseDirectory() {
        android.content.Context context = _getContext();
        File dir;
        // The directory is private to the app and is created by the platform if absent.
        dir = context.getDir(BASE_DIRECTORY, android.content.Context.MODE_PRIVATE);
        return dir;
    }

    private File _getUserDirectory() {
        _handleUser();

        File dir;
        dir = _getBaseDirectory();

        dir = new File(dir, _currentUserDir);
        // Creates the directory if it is missing. The base directory already exists, so no parent
        // directories need to be created.
        dir.mkdir();
        return dir;
    }

    private File _getComponentDirectory() {
        File dir;
        dir = _getUserDirectory();

        dir = new File(dir, COMPONENTS_DIRECTORY);
        dir.mkdir();
        return dir;
    }

    private File _getComponentFile(String uri) {
        File file = null;
        if (uri != null) {
            // Slashes become underscores so each uri maps to one flat file name. "a/b" and "a_b"
            // therefore share the same file.
            String filename = uri.replace("/", "_");
            File dir = _getComponentDirectory();
            file = new File(dir, filename);
        }

        return file;
    }

    private File _getImageDirectory() {
        File dir;
        dir = _getUserDirectory();

        dir = new File(dir, IMAGES_DIRECTORY);
        dir.mkdir();
        return dir;
    }

    private File _getStringDirectory() {
        File dir;
        dir = _getUserDirectory();

        dir = new File(dir, "userData");
        dir.mkdir();
        return dir;
    }

    private File _getStringFile(String uri) {
        File file = null;
        if (uri != null) {
            String filename = uri.replace("/", "_");
            File dir = _getStringDirectory();
            file = new File(dir, filename);
        }

        return file;
    }

    private File _getImageFile(String uri) {
        File file = null;
        if (uri != null) {
            String filename = uri.replace("/", "_");
            File dir = _getImageDirectory();
            file = new File(dir, filename);
        }

        return file;
    }

    private File[] _getAllFiles() {
        // Collects files from the component, image and string directories of the current user
        // only.
        List<File> files = new ArrayList<File>();
        File[] arr;
        for (File f : _getComponentDirectory().listFiles()) {
            if (f.isFile()) {
                // Only regular files count toward the age and size limits; subdirectories are
                // skipped.
                boolean ex = f.exists();
                if (ex == true) {
                    files.add(f);
                }
            }
        }

        for (File f : _getImageDirectory().listFiles()) {
            if (f.isFile()) {
                boolean ex = f.exists();
                if (ex == true) {
                    files.add(f);
                }
            }
        }
        for (File f : _getStringDirectory().listFiles()) {
            if (f.isFile()) {
                boolean ex = f.exists();
                if (ex == true) {
                    files.add(f);
                }
            }
        }
        arr = new File[files.size()];

        return files.toArray(arr);
    }

    private void _deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    _deleteFile(f);
                }
            }

            file.delete();
        }
    }

    private void _cleanOldStorage() {
        // Get the current time
        long now = java.lang.System.currentTimeMillis();

        // Get the max local storage age
        long maxAge = (long) Settings.getCurrentInstance().getLocalStorageMaxAge() * 24l * 60l * 60l * 1000l;

        // Get all files stored in local storage
        File[] files = _getAllFiles();

        // Delete all files that are too old
        for (File f : files) {
            // Age is measured from the last write, not the creation time.
            long lastMod = now - f.lastModified();
            if (lastMod > maxAge) {
                f.delete();
            }
        }
    }

    private void _cleanLocalStorage() {
        // Clean out old storage
        _cleanOldStorage();

        // Get the max size of local storage
        long maxSize = (long) Settings.getCurrentInstance().getLocalStorageMaxSize() * 1024l * 1024l;

        // Get a list of all files.
        long fileSize = 0;
        File[] files = _getAllFiles();
        for (File f : files) {
            long size = f.length();
            fileSize += size;
        }

        // If we are over the limit clean out the oldest modified files.
        if (fileSize >= maxSize) {
            // Sort the files by last modified
            Arrays.sort(files, new Comparator<File>() {
                // Sorts in ascending modification time, so the oldest files are deleted first.
                public int compare(File f1, File f2) {
                    Long l1 = Long.valueOf(f1.lastModified());
                    Long l2 = Long.valueOf(f2.lastModified());
                    return l1.compareTo(l2);
                }
            });

            // Delete the oldest files until we are not over the limit
            long size = 0;
            boolean overSize = true;
            for (File f : files) {
                if (overSize == false) {
                    break;
                }

                // Get the size (must be done before the file is delete or the file length will be returned as 0).
                size = f.length();

                // Delete the file
                f.delete();

                // Substract the file size from the complete size
                fileSize -= size;

                // If we are not over size then exit.
                if (fileSize < maxSize) {
                    overSize = false;
                }
            }
        }
    }

    private void _cleanStorage() {
        // Get the clean interval in millis
        long cleanInterval = (long) Settings.getCurrentInstance().getLocalStorageCleanupInterval() * (long) 60l * (long) 1000l;

        // Get the current time in millis
        long now = java.lang.System.currentTimeMillis();

        // If we should clean the storage...
        if (_lastCleaned == 0 || (now - _lastCleaned) >= cleanInterval) {
            // Update the last cleaned time.
            _lastCleaned = now;

            // Actually clean the data
            _cleanLocalStorage();
        }
    }

    private Boolean _canStoreOffline() {
        // Offline storage is permitted only while the in-app storage encryption setting is on.
        return Settings.getCurrentInstance().getInAppStorageEncrypted();
    }

    // Public methods
    public void deleteLocalStorage() {
        File base = _getBaseDirectory();
        File[] files = base.listFiles();
        // Only subdirectories are removed; plain files sitting directly in the base directory are
        // left in place.
        for (File f : files) {
            if (f.isDirectory()) {
                _deleteFile(f);
            }
        }

        // Clear storage model
        Model.getCurrentInstance().deleteModel();
    }

    public boolean isDataAvailable(String uri) {
        boolean found = false;

        // Make sure the uri exists
        if (uri != null) {
            // Uris starting with "history" are reported as available without checking for any
            // file.
            if (uri.startsWith(HISTORY_URI_PREFIX)) {
                found = true;
            } else {
                File file = _getComponentFile(uri);
                if (file != null) {
                    found = file.exists();
                }
            }
        }

        return found;
    }

    public void storeData(Data data, String uri) {
        Settings settings = Settings.getCurrentInstance();
        // While the app is in offline mode, nothing is written, so cached data is not replaced.
        if (true == settings.getInAppOfflineMode()) {
            return;
        }

        // Make sure offline storage is allowed.
        if (settings.getAllowOffline() == false) {
            return;
        }

        // Make sure the in-app storage security is on
        if (_canStoreOffline() == false) {
            return;
        }

        // Make sure the data exists
        if (data == null || uri == null) {
            return;
        }

        // Update the offline credentials if the user signed in is a different user
        _updateOfflineCredentials();

        // Get the bytes of the data
        byte[] bytes = data.toBytes();
        // Empty or missing bytes are not written, so any existing file for this uri is kept.
        if (bytes == null || bytes.length == 0) {
            return;
        }

        // Write the file if possible
        File file = _getComponentFile(uri);
        FileOutputStream os = null;
        try {
            // Opening with append set to false truncates any earlier content for this uri.
            os = new FileOutputStream(file, false);
            os.write(bytes);
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception close) {
                }
            }

            // Clean out any old data if needed.
            _cleanStorage();
        }
    }

    /**
     * Unlike storeData, this stores without checking in-app offline mode and does not trigger
     * cleanup.
     */
    public void storeImage(Drawable image, URL url, boolean override) {
        Settings settings = Settings.getCurrentInstance();

        // Make sure offline storage is allowed.
        if (settings.getAllowOffline() == false) {
            return;
        }

        // Make sure the in-app storage security is on
        if (_canStoreOffline() == false) {
            return;
        }

        // Make sure the image exists
        if (image == null || url == null) {
            return;
        }

        // Make sure the image is of a storable type
        if (image instanceof BitmapDrawable == false) {
            return;
        }

        // Make sure the urls protocol is http
        String urlStr = url.toExternalForm().toLowerCase(Locale.US);
        // The prefix check accepts both http and https.
        if (urlStr.startsWith("http") == false) {
            return;
        }

        // Write the file if it does not exist yet, or override is set
        File file = _getImageFile(url.getPath());
        if (override == true || file == null || file.exists() == false) {
            FileOutputStream os = null;
            try {
                Bitmap b = ((BitmapDrawable) image).getBitmap();
                // The extension is taken from the whole lowercased url. Anything other than jpg,
                // jpeg or png is not written.
                if (urlStr.endsWith("jpg") || urlStr.endsWith("jpeg")) {
                    os = new FileOutputStream(file, false);
                    b.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } else if (urlStr.endsWith("png")) {
                    os = new FileOutputStream(file, false);
                    b.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            } catch (Exception e) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception close) {
                    }
                }
            }
        }
    }

    /**
     * Strings are stored without checking the offline or encryption settings.
     */
    public void storeString(String userData, URL url, boolean override) {
        Settings settings = Settings.getCurrentInstance();

        // Make sure the userData and url exists
        if (userData == null || url == null) {
            return;
        }

        // Get the file if it exists
        File file = _getStringFile(url.getPath());
        FileOutputStream os = null;
        // Uses the platform default charset, which must match the reader in getString.
        byte[] bytesArray = userData.getBytes();

        // Create the file using userData when the override parameter is set to true or the file does not exist
        // Or else the requested URL string exists in the file , do nothing

        if (override == true || file == null || file.exists() == false) {
            try {
                os = new FileOutputStream(file, false);
                os.write(bytesArray);
            } catch (Exception e) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception close) {
                    }
                }

                // Clean out any old data if needed.
                _cleanStorage();
            }

        }
    }

    public String getString(URL key) {

        File f = null;
        String str = null;
        f = _getStringFile(key.getPath());
        InputStream ls = null;
        try {
            // Read the first line of the stored string
            ls = new FileInputStream(f);
            BufferedReader buf = new BufferedReader(new InputStreamReader(ls));
            // Only the first line is returned. The result is null when the file is missing or
            // empty.
            str = buf.readLine();
        } catch (Exception e) {
        } finally {
            if (ls != null) {
                try {
                    ls.close();
                } catch (Exception close) {
                }
            }
        }

        return str;
    }

    // code to create the data object from file
    public Data getData(String dataKey) {
        Data d = null;

        try {
            // check for item in key
            File f = _getComponentFile(dataKey);
            DocumentBuilderFactory docBuilderFactory;
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // External entities are turned off when the parser supports it, so a stored file
                // cannot pull in outside content.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                // The parser does not support these features
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document document = docBuilder.parse(f);
            if (document != null) {
                // The first child of the document is taken as the data node.
                Node node = document.getFirstChild();
                d = new Data(node);
            }
        } catch (Exception e) {
        }

        return d;
    }

    public InputStream getDataInputStream(String uri) throws IOException {
        File file = _getComponentFile(uri);
        InputStream stream = null;

        // Try to get a FileInputStream
        stream = new FileInputStream(file);

        return stream;
    }

    public Drawable getImage(URL key) {
        File f = _getImageFile(key.getPath());
        // Returns null when the file is missing or cannot be decoded.
        Drawable d = Drawable.createFromPath(f.getAbsolutePath());
        return d;
    }

    public void setAllowOffline(boolean allowOffline) {
        boolean old = Settings.getCurrentInstance().getAllowOffline();
        if (old != allowOffline) {
            Settings.getCurrentInstance().setAllowOffline(allowOffline);

            // Turning offline storage off deletes everything already stored.
            if (allowOffline == false) {
                deleteLocalStorage();
            }
        }
    }

    public void setAllowContinousScroll(boolean allowContinousScroll) {
        boolean old = Settings.getCurrentInstance().getAllowContinousScroll();
        if (old != allowContinousScroll) {
            Settings.getCurrentInstance().setAllowContinousScroll(allowContinousScroll);

            if (allowContinousScroll == false) {
                // Turning continuous scroll off also deletes all stored data.
                deleteLocalStorage();
            }
        }
    }

    public void setReqFromNextSet(boolean isReqFromNextSet) {
        Settings.setReqFromNextSet(isReqFromNextSet);
    }

    public boolean isReqFromNextSet() {
        return Settings.getIsReqFromNextSet();
    }

    public void setReqUnderProcess(boolean isReqUnderProcess) {
        Settings.setReqUnderProcess(isReqUnderProcess);
    }

    public boolean isReqUnderProcess() {
        return Settings.getIsReqUnderProcess();
    }

    public void setNameIconEnabled(boolean isNameIconEnabled) {
        Settings.setNameIconEnabled(isNameIconEnabled);
    }

    public boolean isNameIconEnabled() {
        return Settings.getIsNameIconEnabled();
    }

    public void setRequestFromContact(boolean setRequestfromContact) {
        Settings.setRequestFromContact(setRequestfromContact);
    }

    public boolean isRequestFromContact() {
        return Settings.getRequestFromContact();
    }
}
