/** Stand-in for the host's payment controller base (com.lantalio.pay.outer.controller). */
package com.lantalio.pay.outer.controller;

public abstract class BasePayController {
}
