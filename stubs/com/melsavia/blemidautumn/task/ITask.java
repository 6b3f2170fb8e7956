// Stand-in for the ZG band SDK's ITask (device SDK no registry serves): a job the background thread runs.
package com.melsavia.blemidautumn.task;

public interface ITask {
    void run();
}
