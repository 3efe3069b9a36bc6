/*
 * Has no state, so an instance conveys meaning only through its type.
 */
package com.selsarel.main.model;

public class LockCancelEvent  {
}
