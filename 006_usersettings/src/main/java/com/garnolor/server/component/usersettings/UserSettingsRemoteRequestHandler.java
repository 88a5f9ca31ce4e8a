/*
 * Exposes the user-settings service over the RPC layer for the IUserSettings interface. The outer
 * handler creates a Java request handler that wraps the one shared service, for each web request,
 * in a SecuredUserSettings bound to that request's user identity. The wrapper prefixes every key
 * with the identity's name and a colon before delegating. All callers therefore share one
 * underlying store, while each caller's keys sit in their own namespace.
 */
package com.garnolor.server.component.usersettings;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.rpc.server.RpcJavaRequestHandler;
import com.garnolor.rpc.server.RpcRemoteRequestHandler;
import com.garnolor.usersettings.IUserSettings;

import java.util.List;
import java.util.Map;

public class UserSettingsRemoteRequestHandler extends RpcRemoteRequestHandler<IUserSettings> {
    private final IUserSettings userSettings;

    public UserSettingsRemoteRequestHandler(IUserSettings userSettings) {
        super(IUserSettings.class);
        this.userSettings = userSettings;
    }

    /**
     * Ignores the passed class. Every handler created here reuses the service instance given to
     * the constructor.
     */
    protected RpcJavaRequestHandler<IUserSettings> createHandler(Class<IUserSettings> interfaceClass) {
        return new UserSettingsJavaRequestHandler(this.userSettings);
    }

    private static class UserSettingsJavaRequestHandler extends RpcJavaRequestHandler<IUserSettings> {
        private final IUserSettings userSettings;

        public UserSettingsJavaRequestHandler(IUserSettings userSettings) {
            super(IUserSettings.class);
            this.userSettings = userSettings;
        }

        /**
         * Runs per request, so each call gets a new wrapper tied to its own caller's identity
         * instead of a shared one.
         */
        protected IUserSettings createServiceInterface(IWebRequest request) {
            return new SecuredUserSettings(this.userSettings, request.getUserIdentity());
        }

        /**
         * No throwable raised while serving a call is classed as a security exception by the RPC
         * base handler.
         */
        protected boolean isSecurityException(Throwable t) {
            return false;
        }
    }

    // Wraps the settings for the identity of the calling request; every call is passed to the delegate
    // with the key kept under the identity's name, so a caller reaches only its own settings.
    private static class SecuredUserSettings implements IUserSettings {
        private final IUserSettings delegate;
        private final IIdentity identity;

        public SecuredUserSettings(IUserSettings userSettings, IIdentity identity) {
            this.delegate = userSettings;
            this.identity = identity;
        }

        public Map<String, String> get(String key) {
            return this.delegate.get(this.userKey(key));
        }

        public String get(String key, String field) {
            return this.delegate.get(this.userKey(key), field);
        }

        /**
         * Only the key is prefixed. Field names pass through unchanged, since the key prefix
         * already separates users.
         */
        public Map<String, String> getMap(String key, String... fields) {
            return this.delegate.getMap(this.userKey(key), fields);
        }

        public List<String> getList(String key, String... fields) {
            return this.delegate.getList(this.userKey(key), fields);
        }

        public void set(String key, Map<String, String> values) {
            this.delegate.set(this.userKey(key), values);
        }

        public void set(String key, String field, String value) {
            this.delegate.set(this.userKey(key), field, value);
        }

        public void remove(String key) {
            this.delegate.remove(this.userKey(key));
        }

        public void remove(String key, String... fields) {
            this.delegate.remove(this.userKey(key), fields);
        }

        public boolean has(String key) {
            return this.delegate.has(this.userKey(key));
        }

        public boolean has(String key, String field) {
            return this.delegate.has(this.userKey(key), field);
        }

        /**
         * Example: identity name u1 and key theme give u1:theme, which the delegate keeps apart
         * from u2:theme.
         */
        private String userKey(String key) {
            return this.identity.getName() + ":" + key;
        }
    }
}
