package app.events;

import report.Logger2;

public final class CommonEvents {

    public static final Logger2 logger = new Logger2("CommonEvents");
}
