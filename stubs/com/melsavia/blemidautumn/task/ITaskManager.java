// Stand-in for the ZG band SDK's ITaskManager (device SDK no registry serves): what owns the task queue.
package com.melsavia.blemidautumn.task;

public interface ITaskManager {
    void removeTask();
}
