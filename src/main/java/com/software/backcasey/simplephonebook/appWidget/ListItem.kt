/*
 * Data holder pairing an id with name, number and image strings.
 */
package com.software.backcasey.simplephonebook.appWidget

data class ListItem(var id: Int, var name: String, var number: String, var image: String)
