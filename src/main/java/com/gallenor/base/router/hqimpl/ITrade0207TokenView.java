/*
 * Receives either the token once it is obtained or an error message.
 */
package com.gallenor.base.router.hqimpl;

/**
 * @desc 用于获取token
 */
public interface ITrade0207TokenView {
    void showToken(String token);

    void showTokenError(String message);
}
