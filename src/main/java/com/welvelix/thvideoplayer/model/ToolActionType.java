package com.welvelix.thvideoplayer.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ToolActionType {
    // Positive codes: player actions (values must never change once published,
    // they are persisted as toolbar configuration)
    MINI_PLAYER(1, true),
    FIT_SCREEN(2, true),
    SPEED(3, true),
    MUTE(4, true),
    SUBTITLES(5, true),
    AB_LOOP(6, true),
    CAST(7, false),
    EQUALIZER(8, true),
    BOOKMARK(9, true),
    SLEEP_TIMER(10, true),
    BACKGROUND(11, true),
    EDIT_TOOLBAR(12, false), // excluded from user-customizable toolbar
    PLAY_MODE(13, true),

    // Negative codes: file actions (values must never change once published)
    FAVORITE(-1, true),
    OPEN_WITH(-2, false),
    DETAIL(-3, false),
    SHARE(-4, false),
    DELETE(-5, false),
    RENAME(-6, false),
    EXPORT(-7, false),
    UNHIDE(-8, false),
    MOVE_TO_FOLDER(-9, false),
    EDIT_MEDIA(-10, false),
    PLAYER_SETTINGS(-11, false),

    // Recycle bin actions (values must never change once published)
    RESTORE_FROM_RECYCLE(-12, false),
    DELETE_PERMANENTLY(-13, false),
    RESTORE_UPLOAD(-14, false);

    /**
     * Fixed lists are copied by getDefaultToolbarList, so callers may modify the result without
     * altering these defaults.
     */
    private static final List<ToolActionType> DEFAULT_TOOLBAR_WITH_FAVORITE = Arrays.asList(
            SPEED, PLAY_MODE, MUTE, FIT_SCREEN, MINI_PLAYER, FAVORITE, SUBTITLES
    );
    private static final List<ToolActionType> DEFAULT_TOOLBAR_NO_FAVORITE = Arrays.asList(
            SPEED, PLAY_MODE, MUTE, FIT_SCREEN, MINI_PLAYER, SUBTITLES
    );

    private final int mCode;
    private final boolean mToolbarSupported;

    ToolActionType(int code, boolean toolbarSupported) {
        mCode = code;
        mToolbarSupported = toolbarSupported;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Every negative code is a file or recycle bin action; positive codes are player actions.
     */
    public boolean isFileAction() {
        return mCode < 0;
    }

    public boolean isToolbarSupported() {
        return mToolbarSupported;
    }

    /**
     * Linear scan over all constants; returns null for any code not declared, so callers must
     * handle null.
     */
    public static ToolActionType fromCode(int code) {
        for (ToolActionType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * Default player bottom toolbar configuration, in order, with {@link #FAVORITE}.
     */
    public static List<ToolActionType> getDefaultToolbarList() {
        return getDefaultToolbarList(true);
    }

    /**
     * Default player bottom toolbar configuration, in order. The {@link #FAVORITE} slot is
     * included only when favoriteEnabled is true.
     */
    public static List<ToolActionType> getDefaultToolbarList(boolean favoriteEnabled) {
        // Ordered actions: Speed, Play Mode, Mute, Fit Screen, Mini Player, Favorite, Subtitles
        return new ArrayList<>(favoriteEnabled ? DEFAULT_TOOLBAR_WITH_FAVORITE : DEFAULT_TOOLBAR_NO_FAVORITE);
    }

    /**
     * All player-toolbar-configurable actions, in enum declaration order.
     */
    public static List<ToolActionType> getAllToolbarActions() {
        List<ToolActionType> result = new ArrayList<>();
        for (ToolActionType type : values()) {
            if (type.isToolbarSupported()) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Parses a persisted comma-separated string of codes into a list of player-toolbar-supported
     * {@link ToolActionType}s, preserving order and skipping unknown IDs.
     * <p>
     * Also accepts the enum-name format (comma-separated {@link Enum#name()} values,
     * e.g. {@code "SPEED,PLAY_MODE,FIT_SCREEN,MUTE,MINI_PLAYER,SUBTITLES"}).
     * <p>
     * Returns the default list when the input is null or blank.
     */
    public static List<ToolActionType> fromToolbarPersistedString(String persisted) {
        // A blank string yields the default list, but toToolbarPersistedString writes "" for an
        // empty list, so a user's empty toolbar reloads as the defaults.
        if (persisted == null || persisted.trim().isEmpty()) {
            return getDefaultToolbarList();
        }
        List<ToolActionType> result = new ArrayList<>();
        // Tokens are tried first as integer codes, then as enum names; "4" and "MUTE" both give
        // MUTE.
        String[] parts = persisted.split(",");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            ToolActionType type = null;
            try {
                // A numeric token with no matching code gives null and is skipped; it is not
                // retried as a name.
                type = fromCode(Integer.parseInt(trimmed));
            } catch (NumberFormatException ignored) {
                // Not a numeric code; try the enum name format.
                try {
                    type = ToolActionType.valueOf(trimmed);
                } catch (IllegalArgumentException ignored2) {
                    type = null;
                }
            }
            // Unsupported actions such as CAST or a file action like SHARE are dropped; duplicates
            // are kept in order.
            if (type != null && type.isToolbarSupported()) {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * Serializes an ordered list of {@link ToolActionType}s to a comma-separated string of codes.
     * May be empty.
     */
    public static String toToolbarPersistedString(List<ToolActionType> items) {
        // Null and empty input both serialize to "", which reads back as the default list.
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            // 使用 code（Integer）而非 enum name
            sb.append(items.get(i).getCode());
        }
        return sb.toString();
    }
}
