/*
 * Gives a Summary's title, which FolderListLoadTask uses to break ties between folders with equal
 * counts.
 */
package app.presenter.tasks;

import app.media.Summary;

import java.util.function.Function;

public final class FolderNameFunction implements Function<Summary, String> {

    public FolderNameFunction() {
    }

    @Override
    public String apply(Summary summary) {
        return summary.title;
    }
}
