/*
 * Data access for Process records, plus a paged search over TaskRelation records. Lookups by
 * processId or processName use positional HQL with uniqueResult, and searches build a Criteria
 * that goes to pagedQuery. Writes and deletes go through the BaseDao helpers. Process is written
 * fully qualified because the simple name would otherwise resolve to java.lang.Process.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ProcessDao;
import com.valvito.etl.model.TaskRelation;
import com.valvito.rmplatform.dao.hibernate.BaseDao;
import com.valvito.rmplatform.dao.support.Page;
import com.valvito.rmplatform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ProcessDaoImpl extends BaseDao<com.valvito.etl.model.Process> implements ProcessDao  {
	
	public List<com.valvito.etl.model.Process> selectAllProcess(){
		return super.getAll();
	}
	/**
	 * The processId filter applies whenever it is present. processName and uuid are exclusive,
	 * since uuid is used only when processName is empty. All three are case-insensitive substring
	 * matches, and the default order is processId ascending.
	 */
	public Page selectProcessByPage(Map params, int pageNo, int pageSize,String orderBy, Boolean isAsc){
		Criteria c=getCriteria(com.valvito.etl.model.Process.class);
		String processName=(String) params.get("processName");
		String uuid=(String) params.get("uuid");
		String processId=(String) params.get("processId");
		if(StringUtil.isNotNullOrEmpty(processId)){
			c.add(Restrictions.ilike("processId", processId,MatchMode.ANYWHERE));
		}
		if(StringUtil.isNotNullOrEmpty(processName)){
			c.add(Restrictions.ilike("processName", processName,MatchMode.ANYWHERE));
		}else if(StringUtil.isNotNullOrEmpty(uuid)){
			c.add(Restrictions.ilike("uuid", uuid,MatchMode.ANYWHERE));
		}
		if (orderBy != null && isAsc != null) {
			if (isAsc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}else{
			c.addOrder(Order.asc("processId"));
		}
		return pagedQuery(c,pageNo, pageSize);
	}
	public com.valvito.etl.model.Process selectProcessById(String uuid){
		return super.get(uuid);
	}
	
	/** 
	* Description: 根据processId查询Process
	* @param processId
	* @return 查询到的Process，不存在时为null
	*/
	public com.valvito.etl.model.Process  selectProcessByprocessId(String processId) {
		
			String hql ="from Process t where t.processId = ?";
			Query query =this.getSession().createQuery(hql);
			query.setParameter(0, processId);
			com.valvito.etl.model.Process process =(com.valvito.etl.model.Process)query.uniqueResult();
			return process;	
	}
	  
	public com.valvito.etl.model.Process  selectProcessByprocessName(String processName) {
		
	    // Expects processName to be unique. uniqueResult throws when two processes share it and
	    // returns null when none has it.
	    String hql ="from Process t where t.processName = ?";
	    Query query =this.getSession().createQuery(hql);
	    query.setParameter(0, processName);
	    com.valvito.etl.model.Process process =(com.valvito.etl.model.Process)query.uniqueResult();
	    return  process;	
}
	
	
	public com.valvito.etl.model.Process insertOrUpdateProcess(com.valvito.etl.model.Process process){
		// Returns the same instance it was given, after the base insertOrUpdate.
		super.insertOrUpdate(process);
		return process;
	}
	public void deleteProcessById(String uuid){
		// Deletes a single uuid through the base removeById, while the array form below uses
		// deleteByIds with the entity class.
		super.removeById(uuid);
	}
	public void deleteProcessByIds(String[] uuids){
		super.deleteByIds(com.valvito.etl.model.Process.class, uuids);
	}
	@Override
	public List<com.valvito.etl.model.Process> findProcessByList(List<String> processIds){
		// Runs one query per id and keeps the input order. An id with no match adds null, so the
		// result has the same size as the input. Example: [P1, X, P2] with no X stored gives
		// [process P1, null, process P2]. A null list gives an empty list.
		List<com.valvito.etl.model.Process> list =new ArrayList<com.valvito.etl.model.Process>();
		com.valvito.etl.model.Process process= null;
		String hql="from Process p where p.processId = ?";
		Query query=null;
		if(processIds!=null){
			for(int i=0;i<processIds.size();i++){
				query =this.getSession().createQuery(hql);
				query.setParameter(0, processIds.get(i));
				process =(com.valvito.etl.model.Process)query.uniqueResult();
				list.add(process);
			}
		return list;		
		}else{
			return list;
		}		
	}
	
	public Page selectTaskRelationByPage(Map params, int pageNo, int pageSize,String orderBy, Boolean isAsc){
		// Queries TaskRelation, not Process, with processId as an exact match. Ordering is added
		// only when both orderBy and isAsc are given.
		Criteria c=getCriteria(TaskRelation.class);
		String processId=(String) params.get("processId");
		if(StringUtil.isNotNullOrEmpty(processId)){
			c.add(Restrictions.eq("processId", processId));
		}
		if (orderBy != null && isAsc != null) {
			if (isAsc)
				c.addOrder(Order.asc(orderBy));
			else
				c.addOrder(Order.desc(orderBy));
		}
		return pagedQuery(c,pageNo, pageSize);
	}
	
	
	public List selectAllProcessRelation(){
		// Uses the same inherited getAll as selectAllProcess.
		List list = this.getAll();
		return list;
	}
	
	public List<com.valvito.etl.model.Process> selectProcessByprocessId(){
		// This overload takes no arguments and returns every Process without a filter.
		String hql = "from Process p";
		Query query = this.getSession().createQuery(hql);
		List<com.valvito.etl.model.Process> processList = query.list();
		return processList;
			
	}
	
	public com.valvito.etl.model.Process selectProcessByprocessNameAndProcessId(String processName,String processId){
		// Matches both name and id exactly, and returns null when that pair does not exist.
		String hql ="from Process t where t.processName = ? and t.processId = ?";
	    Query query =this.getSession().createQuery(hql);
	    query.setParameter(0, processName);
	    query.setParameter(1, processId);
	    com.valvito.etl.model.Process process =(com.valvito.etl.model.Process)query.uniqueResult();
	    return process;
	}
}
