/*
 * Gives a Summary's position, which FolderListLoadTask fills with a folder's file count, as a sort
 * key.
 */
package app.presenter.tasks;

import app.media.Summary;

import java.util.function.Function;

public final class FolderCountFunction implements Function<Summary, Integer> {

    public FolderCountFunction() {
    }

    @Override
    public Integer apply(Summary summary) {
        return summary.position;
    }
}
