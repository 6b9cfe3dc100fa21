package com.ralvador.library.net;

/**
 * ServerException
 * 服务器异常
 */
public class ServerException extends Exception {
}
