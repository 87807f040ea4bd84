package com.valvito.etl.service;

/**
 * 操作历史日志Service
 *
 */
public interface OperationHisLogService {	
}
