/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.valvito.etl.dao;

public interface OperationHisLogDao {

}
