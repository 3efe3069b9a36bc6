package com.welvelix.thcommon_newsui.ui.activity;

import collect.FrozenCollection;
import collect.FrozenList;
import source.TrackGroupData;
import trackselection.TrackChooser;

/**
 * Builds one scored candidate per track in the group, in order.
 */
public final class TrackSelectionFactory implements TrackChooser.Candidate.Factory {
    
    public final Object selector;
    
    public TrackSelectionFactory(Object selector) {
        this.selector = selector;
    }
    
    @Override
    public FrozenCollection createTrackSelections(int rendererIndex, TrackGroupData group, int[] tracks) {
        TrackChooser.Settings settings = (TrackChooser.Settings) selector;
        FrozenList.Builder builder = new FrozenList.Builder<>();
        // tracks must hold at least group.length entries or indexing fails.
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            builder.add(new TrackChooser.ScoredCandidate(rendererIndex, group, trackIndex, settings, tracks[trackIndex]));
        }
        return builder.build();
    }
}
