/*
 * Empty marker class with no data, so only its type carries meaning.
 */
package com.galrizo.book.lib.event

class ReConnectEvent() {

}
