package comment;

/**
 * Author of a {@link Comment}.
 * <p>
 * Fields are mutable so they can be filled in after construction.
 */
public class User {
    /**
     * Filled from the JSON key named in each annotation.
     */
    @json.JsonFieldName("id")
    private int userId;
    @json.JsonFieldName("fuid")
    private String fuid;
    @json.JsonFieldName("username")
    private String username;
    @json.JsonFieldName("avatar_url")
    private String avatarUrl;

    /**
     * Returns the avatar URL.
     *
     * @return avatar URL or {@code null} when not set
     */
    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * Returns the fuid of this user.
     *
     * @return fuid or {@code null} when not set
     */
    public final String getFuid() {
        return this.fuid;
    }

    /**
     * Returns the numeric id of this user.
     *
     * @return user id
     */
    public final int getUserId() {
        return this.userId;
    }

    /**
     * Returns the username.
     *
     * @return username or {@code null} when not set
     */
    public final String getUsername() {
        return this.username;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
