/*
 * Marker interface that declares no members for its implementers.
 */
package com.galrizo.assignment.assignmentdetail

interface AssignmentLeftDelegate
