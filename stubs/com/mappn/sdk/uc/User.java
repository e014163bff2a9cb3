// Stand-in for the Gfan market's User: no one signs in here.
package com.mappn.sdk.uc;

public class User {
}
