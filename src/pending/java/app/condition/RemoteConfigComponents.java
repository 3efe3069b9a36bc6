/*
 * Immutable bundle that groups the remote-config controller, its settings, the application object
 * and an application reference, so they can be passed around together.
 */
package app.condition;

import com.selsarel.application.MainApplication;

import app.handler.ApplicationRef;

public final class RemoteConfigComponents {
  public final RemoteConfig controller;
  public final ConfigSettings config;
  public final MainApplication application;
  public final ApplicationRef remoteConfigController;

  public RemoteConfigComponents(RemoteConfig controller, ConfigSettings config,
      MainApplication application, ApplicationRef remoteConfigController) {
    this.controller = controller;
    this.config = config;
    this.application = application;
    this.remoteConfigController = remoteConfigController;
  }
}
