/*
 * Stores response task descriptions in integer slots; each task holds a response URI and a list of
 * decode actions. addTask claims the lowest free slot, releaseTask frees it, and taskWithID reads
 * a slot back. In the main process taskWithID reads the map directly. In any other process it asks
 * a content provider for the task as JSON through getType. Response decoders look tasks up in the
 * static shared instance.
 */
package sg.bigo.flutter.flutter_bsconnection;

import android.content.ContentResolver;
import android.net.Uri;

import io.flutter.plugin.common.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;

public class TaskManager {
    private Map<Integer, TaskEntity> runningTasks;
    public static TaskManager shared = new TaskManager();

    public TaskManager() {
        runningTasks = new HashMap<>();
    }

    public int addTask(int resURI, List<Map<String, Object>> resActions) {
        int seq = -1;
        // Scans for the lowest unused slot in 0..99; if all 100 are taken, seq stays -1 and
        // nothing is stored.
        for (int i = 0; i < 100; i++) {
            TaskEntity existTask = runningTasks.get(i);
            if (existTask == null) {
                seq = i;
                break;
            }
        }

        if (seq >= 0) {
            TaskEntity task = new TaskEntity();
            task.resURI = resURI;
            task.resActions = resActions;
            runningTasks.put(seq, task);
        }
        return seq;
    }

    public void releaseTask(int seq) {
        runningTasks.remove(seq);
    }

    public TaskEntity taskWithID(int seq) {
        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
            return runningTasks.get(seq);
        } else {
            TaskEntity task = null;
            String authority = ContentProvider.authorities();
            String taskURI = "content://" + authority + "/" + "task" + "/" + seq;
            ContentResolver resolver = sg.bigo.common.AppContext.getApplicationContext().getContentResolver();
            // Outside the main process the task comes back as JSON with uri and actions keys; a
            // parse failure makes the method return null.
            String result = resolver.getType(Uri.parse(taskURI));
            try {
                JSONObject jo = new JSONObject(result);
                task = new TaskEntity();
                task.resURI = jo.getInt("uri");
                JSONArray jsonArray = jo.getJSONArray("actions");
                task.resActions = (List<Map<String, Object>>) JSONUtil.unwrap(jsonArray);
            } catch (JSONException e) {
                return null;
            }

            return task;
        }
    }

}
