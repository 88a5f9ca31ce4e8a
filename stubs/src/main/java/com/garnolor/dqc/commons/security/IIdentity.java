// Stand-in for the product's platform: the identity of a request's user.
package com.garnolor.dqc.commons.security;

public interface IIdentity {

    String getName();
}
