/*
 * Declares an empty class with no members, no parameters and no behaviour.
 */
package com.galrizo.assignment.network

class LoginLiveData
