package app.ui2;

/**
 * The denied-permission action of the local video list's storage request: kind 0 does nothing.
 * (The Facebook SDK model-store refresh merged in here as the other kind is created nowhere:
 * dropped.)
 */
public final class ModelRequestTask implements Runnable {
    public final int taskType;

    public ModelRequestTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
    }
}
