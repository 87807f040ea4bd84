/*
 * Declares an empty class in the job package with no members.
 */
package com.valvito.etl.job;

public class BatchThread {
}
