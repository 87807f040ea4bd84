/*
 * Declares data access for Process records: full and paged listings, lookups by id, processId,
 * processName or both, an upsert returning the Process, and deletion by one or many ids.
 */
package com.valvito.etl.dao;

import com.valvito.etl.model.Process;
import com.valvito.rmplatform.dao.support.Page;

import java.util.List;
import java.util.Map;

public interface ProcessDao {
	
	List<Process> selectAllProcess();

	Page selectProcessByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);
	
	Process selectProcessById(String id);
	
	Process selectProcessByprocessId(String processId);
	
	Process insertOrUpdateProcess(Process process);
	
	void deleteProcessById(String id);
	
	void deleteProcessByIds(String[] ids);
	
	List<Process> findProcessByList(List<String> processIds);

	Page selectTaskRelationByPage(Map params, int pageNo, int pageSize, String sortField, Boolean sortAsc);

	List selectAllProcessRelation();

	/**
	 * This no-argument overload returns a list, while the one-argument selectProcessByprocessId
	 * returns a single Process.
	 */
	List<Process> selectProcessByprocessId();
	
	Process selectProcessByprocessName(String processName);
	
	Process selectProcessByprocessNameAndProcessId(String processName, String processId);

}
