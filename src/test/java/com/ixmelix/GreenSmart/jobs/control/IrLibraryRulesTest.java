package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.ir.GreenSmart.activity.AssetsDatabaseManager;
import com.ir.GreenSmart.activity.IrelectricalType;
import com.ixmelix.GreenSmart.model.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Parties;

/**
 * The IR library's failure branches: a model whose code file the server does not have gives the user notice, no
 * codes; a code file with fewer lines than the model has keys gives no codes either.
 */
@RunWith(RobolectricTestRunner.class)
public class IrLibraryRulesTest {
    EventEntity codes;

    @Subscribe
    public void on(EventEntity e) {
        if (e.getEventId() == EventEntity.EVENT_HOST_STUDY_IRCOD_SUCCESS) codes = e;
    }

    @Before
    public void irDatabaseAsHomeMakesIt() {
        AssetsDatabaseManager.initManager(RuntimeEnvironment.getApplication());
        AssetsDatabaseManager.getManager().getDatabase("ir.db");
    }

    @Test
    public void aModelMissingOnTheServerGivesNoticeAndNoCodes() throws Exception {
        assertEquals(0, downloadTv(Files.createTempDirectory("no-codes")));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(codes);
    }

    @Test
    public void aCodeFileShorterThanTheModelsKeysGivesNoCodes() throws Exception {
        Path dir = Files.createTempDirectory("short-codes");
        Files.createDirectories(dir.resolve("TV/codes"));
        Files.write(dir.resolve("TV/codes/201.txt"), Files.readAllLines(Paths.get("stubs/ircodes/TV/codes/201.txt")).subList(0, 5));
        assertEquals(0, downloadTv(dir));
        assertNull(codes);
    }

    /** Downloads TV model 201's codes from the code server serving `dir`; -1 when the library never returns. */
    private int downloadTv(Path dir) throws Exception {
        System.setProperty("greensmart.ircodes.dir", dir.toString());
        Parties.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBus.getDefault().register(this);
        IrelectricalType library = new IrelectricalType();             // made on the main thread, run on a worker
        AtomicInteger ret = new AtomicInteger(-1);
        Thread t = new Thread(() -> ret.set(library.TV("201", "2")));
        t.start();
        t.join(10000);
        ShadowLooper.idleMainLooper();
        return ret.get();
    }
}
