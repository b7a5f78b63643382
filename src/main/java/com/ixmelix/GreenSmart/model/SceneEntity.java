package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.db.dataUtils.SceneDataUtils;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.db.table.SceneItem;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps a SceneItem, plus a FLAG_NORMAL or FLAG_EDITING flag, and runs the scene.
 *
 * Running a scene sends its commands in sort_num order, one at a time. After each command that
 * was sent, it waits the command's time in seconds, counting the command's progress up once per
 * second. The run state lives in the command items (status STATUS_READY, STATUS_RUNNING,
 * STATUS_FINISH, progress) in memory only; every change posts the scene update event (101) so the
 * screens redraw. Scenes run one after another: a scene started while another runs waits with its
 * commands ready.
 */
public class SceneEntity {
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_EDITING = 1;

    /**
     * The one thread scenes run on.
     */
    private static final ExecutorService exeService = Executors.newSingleThreadExecutor();

    /**
     * Scene id to the token of its current run, for every scene waiting or running. stopExe
     * removes the entry, which ends the run at its next check.
     */
    private static final ConcurrentHashMap<Integer, Object> runs = new ConcurrentHashMap<>();

    SceneItem item;
    /**
     * The command list last handed out by getCommandList. save() moves its commands to the new
     * scene id.
     */
    SceneCommandList commandList;
    int flag = FLAG_NORMAL;

    public SceneEntity() {
        item = new SceneItem();
    }

    public SceneEntity(SceneItem item) {
        this.item = item;
    }

    /**
     * Returns the cached scene with that id, or null.
     */
    public static SceneEntity getSceneEntityById(int id) {
        return SceneDataUtils.getInstance().getSceneEntityForID(id);
    }

    public SceneItem getItem() {
        return item;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * A stored pic string takes priority over the resource id, as in RoomEntity.getPic.
     */
    public Bitmap getPic() {
        if (!TextUtils.isEmpty(getItem().getPic())) {
            return getItem().getPicBitmap();
        } else {
            return BaseFragmentActivity.getPic_Res(getItem().getPic_res_id());
        }
    }

    /**
     * The scene's commands, read anew from SceneCommandDataUtils and sorted by sort_num. Commands
     * the caller adds to a new scene's list get this scene's id in save().
     */
    public SceneCommandList getCommandList() {
        commandList = new SceneCommandList(getItem().getId());
        return commandList;
    }

    /**
     * STATUS_DEFAULT (1) when the scene is neither running nor waiting, STATUS_RUNNING (3) while
     * one of its commands runs, STATUS_READY (2) while it waits for its turn or moves on to its
     * next command.
     */
    public int getExeStatus() {
        if (!runs.containsKey(getItem().getId())) {
            return SceneCommandItem.STATUS_DEFAULT;
        }
        for (SceneCommandEntity command : new SceneCommandList(getItem().getId()).getList()) {
            if (command.getItem().getStatus() == SceneCommandItem.STATUS_RUNNING) {
                return SceneCommandItem.STATUS_RUNNING;
            }
        }
        return SceneCommandItem.STATUS_READY;
    }

    /**
     * The part of the scene's total time already done, from 0 to 1: finished commands count in
     * full, the running one with its progress. A scene without time gives 0.
     */
    public double getProgress() {
        int total = 0;
        int done = 0;
        for (SceneCommandEntity command : new SceneCommandList(getItem().getId()).getList()) {
            total += command.getItem().getTime();
            if (command.getItem().getStatus() == SceneCommandItem.STATUS_FINISH) {
                done += command.getItem().getTime();
            } else {
                done += command.getItem().getProgress();
            }
        }
        if (total == 0) {
            return 0;
        }
        return (double) done / total;
    }

    /**
     * Starts the scene; a scene already waiting or running is left alone. vibrate gives the tap
     * feedback of a user start (an IFTTT rule starts it without).
     */
    public void exe(boolean vibrate) {
        final int sceneId = getItem().getId();
        final Object token = new Object();
        if (runs.putIfAbsent(sceneId, token) != null) {
            return;
        }
        if (vibrate) {
            APP.app.vibrator();
        }
        final List<SceneCommandEntity> commands = new SceneCommandList(sceneId).getList();
        for (SceneCommandEntity command : commands) {
            command.getItem().setStatus(SceneCommandItem.STATUS_READY);
            command.getItem().setProgress(0);
        }
        EventEntity.sendSceneStatUpdatedEvent();

        exeService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (SceneCommandEntity command : commands) {
                        final boolean sent;
                        synchronized (runs) {
                            if (runs.get(sceneId) != token) {
                                return;
                            }
                            command.getItem().setStatus(SceneCommandItem.STATUS_RUNNING);
                            EventEntity.sendSceneStatUpdatedEvent();
                            // exeCommand tells whether a command was sent; only then is its time
                            // waited.
                            sent = command.exeCommand();
                        }
                        if (sent) {
                            for (int second = 1; second <= command.getItem().getTime(); second++) {
                                Thread.sleep(1000);
                                if (runs.get(sceneId) != token) {
                                    return;
                                }
                                command.getItem().setProgress(second);
                                EventEntity.sendSceneStatUpdatedEvent();
                            }
                        }
                        command.getItem().setStatus(SceneCommandItem.STATUS_FINISH);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // A stopped run has already been reset by stopExe, and a restarted scene
                    // belongs to the new run.
                    if (runs.remove(sceneId, token)) {
                        resetCommands(commands);
                    }
                }
            }
        });
    }

    /**
     * Stops the scene (running or waiting) and puts its commands back to STATUS_DEFAULT.
     */
    public void stopExe() {
        synchronized (runs) {
            runs.remove(getItem().getId());
            resetCommands(new SceneCommandList(getItem().getId()).getList());
        }
    }

    private static void resetCommands(List<SceneCommandEntity> commands) {
        for (SceneCommandEntity command : commands) {
            command.getItem().setStatus(SceneCommandItem.STATUS_DEFAULT);
            command.getItem().setProgress(0);
        }
        EventEntity.sendSceneStatUpdatedEvent();
    }

    /**
     * Deletes the scene's commands and the scene, then sends the scene update event.
     */
    public void del() {
        new SceneCommandList().delete(getItem().getId());
        SceneDataUtils.getInstance().deleteSceneEntity(this);
        EventEntity.sendSceneStatUpdatedEvent();
    }

    /**
     * Inserts the scene. The commands of the list last handed out by getCommandList were stored
     * before the scene had an id, so they get the new id here and are written again.
     */
    public void save() {
        SceneDataUtils.getInstance().saveSceneEntity(this);
        if (commandList != null) {
            commandList.sceneId = getItem().getId();
            for (SceneCommandEntity command : commandList.getList()) {
                command.getItem().setScene_id(getItem().getId());
            }
            commandList.update();
        }
    }

    public void update() {
        SceneDataUtils.getInstance().updateSceneEntity(this);
        EventEntity.sendSceneStatUpdatedEvent();
    }
}
