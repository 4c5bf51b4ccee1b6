/*
 * Reads and writes small text files and directories under the app's cache directory, through a
 * singleton created on first use and bound to the application context. Cache paths come from
 * getCacheDir() with slashes appended. Raw resource copies go instead to the app's private files
 * area, through getFileStreamPath and openFileOutput. Apart from FileNotFoundException when
 * opening a file for writing, I/O failures are logged or printed rather than thrown, so callers
 * see an empty string, null or false instead.
 */
package com.evrizo.engine.sdk.impl;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides file system utility methods, for all uses of the application.
 * 
 * A singleton instance is used, to easily call it from wherever you want.
 */
class DirectoryUtil
{
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DirectoryUtil instance;

    private Context context;

    private DirectoryUtil(final Context context)
    {
        // The application context is kept so the singleton does not hold on to an Activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static DirectoryUtil getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new DirectoryUtil(context);
        }
        return instance;
    }

    /**
     * getInternalCacheDirectory builds its result by string concatenation, so it is never null.
     * The result ends in "//", and java.io.File normalizes the doubled separator when a child name
     * is joined to it.
     */
    private String getStorageDirectory()
    {
        String baseDir = getInternalCacheDirectory();
        if (baseDir != null)
        {
            baseDir += "/";
        }
        return baseDir;
    }

    private String getInternalCacheDirectory()
    {
        return context.getCacheDir() + "/";
    }

    public void writeDataToFileinStorage(final String fileName,
        final String data) throws FileNotFoundException
    {
        final File file = new File(getStorageDirectory(), fileName);
        // Opening the stream creates or truncates the file. It is opened before the try, so
        // FileNotFoundException reaches the caller, while write errors are only logged. Closing
        // the writer in try-with-resources also closes this stream.
        final FileOutputStream fos = new FileOutputStream(file);
        try (final OutputStreamWriter osw = new OutputStreamWriter(fos))
        {
            osw.write(data);
        }
        catch (final IOException e)
        {
            Log.i("Data Input Sample", "I/O Error");
        }
    }

    /**
     * Lines are joined without separators, so a file holding "a\nb" reads back as "ab". A missing
     * or unreadable file gives "" or whatever was read before the error.
     */
    public String readDataFromFile(final String fileName)
    {
        final File file = new File(getStorageDirectory(), fileName);
        final StringBuffer stringBuffer = new StringBuffer();
        try (final FileInputStream fis = new FileInputStream(file))
        {
            final InputStreamReader isr = new InputStreamReader(fis);
            final BufferedReader bufferedReader = new BufferedReader(isr);
            String s;
            while ((s = bufferedReader.readLine()) != null)
            {
                stringBuffer.append(s);
            }
        }
        catch (final FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /*
     * Returns last modified time of file
     */

    public Date getLastModifiedTimeOfFile(final String fileName)
    {
        final File file = new File(getStorageDirectory(), fileName);
        // File.lastModified returns 0 for a missing file, which leads to a null result rather than
        // the epoch.
        final long lastModified = file.lastModified();
        Date lastModifiedTime = null;
        if (lastModified > 0)
        {
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastModified);
            lastModifiedTime = cal.getTime();
        }
        return lastModifiedTime;
    }

    /**
     * Deletes the specified directory and all its contents recursively.
     * 
     * @param directoryName
     *            The name of the directory to delete
     * @return <code>true</code> if the directory existed and its deletion was
     *         attempted, or <code>false</code> otherwise.
     */
    public boolean deleteDirectory(final String directoryName)
    {
        final File directory = new File(getStorageDirectory(), directoryName);
        boolean result;
        if (directory.exists())
        {
            deleteRecursive(directory);
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Children are removed first because File.delete does not remove a non-empty directory. The
     * boolean results of the deletions are not checked.
     */
    private void deleteRecursive(final File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            for (final File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public boolean createDirectory(final String dirName)
    {
        final File file = new File(getStorageDirectory(), dirName);
        if (!file.isDirectory())
        {
            file.mkdirs();
        }

        boolean actionResult;
        // The result only reports whether something exists at the path afterwards, not whether it
        // is a directory.
        if (file.exists())
        {
            actionResult = true;
        }
        else
        {
            actionResult = false;
        }

        return actionResult;
    }

    public boolean isExists(final String fileName)
    {
        final File file = new File(getStorageDirectory(), fileName);
        return file.exists();
    }

    /**
     * The copy is made once: if the target already exists, its path is returned without reading
     * the resource again. The whole resource is read into memory before anything is written.
     */
    public String writeFileFromResourcesToFileSystem(final int resourceId,
        final String filename) throws FileNotFoundException
    {
        final File file = context.getFileStreamPath(filename);
        if (file.exists())
        {
            return file.getAbsolutePath();
        }

        // openFileOutput creates the file at once, so each failure path below deletes it.
        // Otherwise the early exists() check would return an incomplete copy on the next call.
        final FileOutputStream fos = context.openFileOutput(filename,
            Context.MODE_PRIVATE);

        final InputStream is = context.getResources().openRawResource(
            resourceId);

        byte[] data = null;
        try
        {
            data = convertStreamToByteArray(is);
            is.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            // No partial copy is left behind for a later call to return as valid.
            try
            {
                is.close();
                fos.close();
            }
            catch (final IOException ignore)
            {
            }
            file.delete();
            return null;
        }

        try
        {
            final BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.close();
            fos.close();
        }
        catch (final IOException e)
        {
            // Whatever was written so far is removed, and null tells the caller the copy failed.
            Log.i("Data Input Sample", "I/O Error");
            try
            {
                fos.close();
            }
            catch (final IOException ignore)
            {
            }
            file.delete();
            return null;
        }

        return context.getFileStreamPath(filename).getAbsolutePath();
    }

    /**
     * Reads in chunks of up to 10 KiB and stops when read returns 0 or -1. The whole stream is
     * held in memory.
     */
    public static byte[] convertStreamToByteArray(InputStream is)
        throws IOException
    {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buff = new byte[1024 * 10];
        int i;
        while ((i = is.read(buff, 0, buff.length)) > 0)
        {
            baos.write(buff, 0, i);
        }

        return baos.toByteArray(); // be sure to close InputStream in calling
                                   // function
    }
}
