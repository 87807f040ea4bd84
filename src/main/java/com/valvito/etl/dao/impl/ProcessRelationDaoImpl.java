/*
 * Stores and navigates the process dependency graph of each batch. Each ProcessRelation row links
 * a processId to the previousProcessId it follows within a batchId, and rows with a null or empty
 * previousProcessId mark start points. Callers can walk the graph from findFirstProcess, ask for
 * successors with getNextProcess, findNextProcess or findProcessByPreprocess (all three run the
 * same query), and ask for predecessors with findPreProcess. Other methods list the process ids or
 * batch ids involved, page rows from a parameter map, and bulk-delete relations by batch or by
 * process through the session inherited from BaseDao.
 */
package com.valvito.etl.dao.impl;

import com.valvito.etl.dao.ProcessRelationDao;
import com.valvito.etl.model.ProcessRelation;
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

public class ProcessRelationDaoImpl extends BaseDao<ProcessRelation> implements ProcessRelationDao {
	/**
	 * 根据页面条件进行查询
	 * @param params 页面传递的查询变量
	 * @param pageNo 起始页
	 * @param pageSize 每页大小
	 * @param orderBy 排序方式1
	 * @param isAsc 排序方式2
	 * @return 流程集合
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Page selectProcessRelationByPage(Map params, int pageNo, int pageSize, String orderBy, Boolean isAsc) {
		Criteria c = getCriteria(ProcessRelation.class);
		String batchId = (String) params.get("batchId");
    	String processId = (String) params.get("processId");
    	String previousProcessId = (String) params.get("previousProcessId");
    	String checkFlag = (String) params.get("checkFlag");
        	// Only batchId, processId and previousProcessId become filters. For batchId, ilike
        	// with MatchMode.EXACT means whole-value equality ignoring case, while the two process
        	// fields match as substrings.
        	if (StringUtil.isNotNullOrEmpty(batchId)) {
        		c.add(Restrictions.ilike("batchId", batchId, MatchMode.EXACT));
        	}

        	if (StringUtil.isNotNullOrEmpty(processId)) {
        		c.add(Restrictions.ilike("processId", processId, MatchMode.ANYWHERE));
        	}
        	
        	if (StringUtil.isNotNullOrEmpty(previousProcessId)) {
        		c.add(Restrictions.ilike("previousProcessId", previousProcessId, MatchMode.ANYWHERE));
        	}
        	 // Sorting is added only when both orderBy and isAsc are given. orderBy must name a
        	 // ProcessRelation property, or the Criteria fails when the query runs.
        	 if (orderBy != null && isAsc != null) {
       	      if (isAsc) {
       	        c.addOrder(Order.asc(orderBy));
       	      } else {
       	        c.addOrder(Order.desc(orderBy));
       	      }
       	    }
               return pagedQuery(c , pageNo, pageSize);
    }
	
	/**
	 * 根据主键查询流程
	 * @param uuid 主键
	 * @return 流程
	 */
	public ProcessRelation selectProcessRelationById(String uuid) {
		String hql = "from ProcessRelation t where t.uuid = ?";
    	Query query = getSession().createQuery(hql);
        query.setParameter(0, uuid);
        // uniqueResult returns null when no row has this uuid and throws NonUniqueResultException
        // when more than one does.
        ProcessRelation processRelation = (ProcessRelation) query.uniqueResult();
        return processRelation;
	}

	/**
	 * 根据主键删除
	 * @param uuid 主键
	 */
	@Override
	public void deleteProcessRelationById(String uuid) {
		super.removeById(uuid);
	}
	
	
	/**
	 * 新增和更新流程
	 * @param processRelation 流程
	 * @return 
	 */
	public ProcessRelation insertOrUpdateProcessRelation(ProcessRelation processRelation) {
		// The argument itself is returned, not a reloaded copy.
		super.insertOrUpdate(processRelation);
    	return processRelation;
	}

	/**
	 * 查询下一个流程id集合
	 * @param processId 流程Id
	 * @param bacthId 批次Id
	 * @return 流程Id集合
	 */
	public List<String> getNextProcess(String processId,String bacthId){
		// Successors are the rows in the same batch whose previousProcessId equals the given id. A
		// process with several successors yields several ids, and a final process yields an empty
		// list.
		String hql = "select pr.processId from ProcessRelation pr where pr.previousProcessId = ? and pr.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, bacthId);
        List<String> strings = (List<String>) query.list();
		return strings;
		
	}
	
	/**
	 * 查询下一个流程id集合
	 * @param processId 流程Id
	 * @param bacthId 批次Id
	 * @return 流程Id集合
	 */
	public List<String> findNextProcess(String processId,String bacthId){
		// Runs the same query and returns the same result as getNextProcess(String, String).
		String hql = "select pr.processId from ProcessRelation pr where pr.previousProcessId = ? and pr.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, bacthId);
        List<String> strings = (List<String>) query.list();
		return strings;
		
	}
	
	

	/**
	 * 查询起始流程
	 * @param bacthId
	 * @return
	 */
	public List<String> findFirstProcess(String bacthId){
		// Start processes match on both a null and an empty-string previousProcessId, since either
		// form may be stored. A batch with several roots returns several ids.
		String hql = "select pr.processId from ProcessRelation pr where (pr.previousProcessId is null or pr.previousProcessId = '') and pr.batchId = ?";
		Query query = getSession().createQuery(hql);
	    query.setParameter(0, bacthId);
	    List<String> strings = (List<String>) query.list();
		return strings;
	}
	
	/**
	 * 查询流程的上一环节流程
	 * @param processId
	 * @param bacthId
	 * @return
	 */
	public List<String> findPreProcess(String processId,String bacthId){
		// Returns one previousProcessId per relation row of the process. A process with two
		// predecessors yields two entries, and a start process yields a null or empty entry rather
		// than an empty list.
		String hql = "select pr.previousProcessId from ProcessRelation pr where pr.processId = ? and pr.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.setParameter(1, bacthId);
        List<String> strings = (List<String>) query.list();
		return strings;
	}
	
	/**
	 * 根据流程代码、上个流程代码和批次号查找流程信息
	 * @param processId
	 * @param preprocessId
	 * @param bacthId
	 * @return
	 */
	public ProcessRelation findProcessByprocessIdandbatchId(String processId,String preprocessId,String bacthId){
		Query query = null;
		// A null or empty preprocessId looks up the start row, whose previousProcessId is null or empty.
		if(StringUtil.isNullOrEmpty(preprocessId)){
			String hql = " from ProcessRelation pr where pr.processId = ? and pr.batchId = ? and (pr.previousProcessId is null or pr.previousProcessId = '')";
			query = getSession().createQuery(hql);
			query.setParameter(0, processId);
			query.setParameter(1, bacthId);
		}else{
			String hql = " from ProcessRelation pr where pr.processId = ? and pr.batchId = ? and pr.previousProcessId = ?";
			query = getSession().createQuery(hql);
			query.setParameter(0, processId);
			query.setParameter(1, bacthId);
			query.setParameter(2, preprocessId);
		}
		
		// uniqueResult returns null when no relation matches and throws NonUniqueResultException
		// when the same process, predecessor and batch occur in more than one row.
		ProcessRelation p = (ProcessRelation)query.uniqueResult();
		return p;
	}
	
	/**
	 * 根据流程查找下一环节流程
	 * @param processId
	 * @param bacthId
	 * @return
	 */
	public List<String> findProcessByPreprocess(String processId,String bacthId){
		// A third copy of the successor query; results match getNextProcess and findNextProcess.
		String hql = "select pr.processId from ProcessRelation pr where pr.previousProcessId = ? and pr.batchId = ?";
		Query query = getSession().createQuery(hql);
	    query.setParameter(0, processId);
	    query.setParameter(1, bacthId);
	    List<String> strings = (List<String>) query.list();
		return strings;
	}
	
	/**
	 * 查询批次所有流程代码
	 */
	public List<String> selectAllProcessIdByBatchId(String batchId) {
		// distinct lists each id once, but only ids found in the processId column, so a process
		// that appears only as a predecessor is left out.
		String hql = "select distinct pr.processId from ProcessRelation pr where pr.batchId = ?";
	    Query query = getSession().createQuery(hql);
	    query.setParameter(0, batchId);
	    List<String> list = (List<String>) query.list();
		return list;
	}
	
	/**
	 * 根据批量号查流程
	 */
	public List<String> selectProcessIdByBatchId(String batchId) {
		// Unlike selectAllProcessIdByBatchId, this collects ids from both columns, so processes
		// that appear only as predecessors are included.
		String hql = " from ProcessRelation pr where pr.batchId = ?";
	    Query query = getSession().createQuery(hql);
	    query.setParameter(0, batchId);
	    List<ProcessRelation> listRelation = query.list();
	    List<String> lists= new ArrayList<String>(); 
	    // Null and empty values are skipped, and ids keep their order of first appearance.
	    // Example: rows (B, A) and (C, B) give [B, A, C]. The contains check scans the list, so
	    // the cost grows quadratically with the number of ids.
	    for (ProcessRelation relation : listRelation) {
	    	String processId = relation.getProcessId();
			String preProcessId = relation.getPreviousProcessId();
			if (StringUtil.isNotNullOrEmpty(processId) && !lists.contains(processId)) {
				lists.add(processId);
			}
			if (StringUtil.isNotNullOrEmpty(preProcessId)&& !lists.contains(preProcessId)) {
				lists.add(preProcessId);
			}
		}
	    
		return lists;
	}
	
	/**
	 * Follows a single chain from rel. At each step it takes the first row in listRelation whose
	 * previousProcessId equals the current processId, appends that row's processId to list, and
	 * recurses from it; when no successor exists, it returns the accumulated list. At a branch
	 * only the first successor is followed, and the recursion ends only if the chain from rel has
	 * no cycle. list is both changed in place and returned.
	 */
	private List<String> getNextProcess(ProcessRelation rel,List<ProcessRelation> listRelation,List<String> list){
		ProcessRelation rela = null;
		for (ProcessRelation relation : listRelation) {
			if (relation.getPreviousProcessId()!=null &&  relation.getPreviousProcessId().equals(rel.getProcessId())) {
				rela = relation;
				list.add(relation.getProcessId());
				break;
			}
		}
		if (rela == null) {
			return list;
		}
		return getNextProcess(rela,listRelation,list);
	}

	public List<String> selectProcessByProcessId(String processId) {
		// Returns the distinct batches in which the process appears as processId; rows where it is
		// only the predecessor do not count.
		String hql = "select distinct pr.batchId from ProcessRelation pr where pr.processId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<String> batchIds = (List<String>) query.list();
		return batchIds;
	}

	public void deleteProcessRelationByBatchId(String batchId) {
		// A bulk delete removes every relation of the batch in one statement, without loading
		// entities or touching those already in the session.
		String hql = "delete ProcessRelation pr where pr.batchId = ?";
		Query query = getSession().createQuery(hql);
		query.setParameter(0, batchId) ;
		query.executeUpdate();

	}

	public void deleteProcessRelationByProcessId(String processId) {
		// Removes only the rows where the process is the successor; rows naming it as
		// previousProcessId remain and still refer to it.
		String hql = "delete ProcessRelation pr where pr.processId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        query.executeUpdate();
	}
    
    /**
     * 查询所有流程批次
     */
	public List<ProcessRelation> selectAllProcessRelation(){
        List<ProcessRelation> list = super.getAll();
        return list;
     }
	
	
	/**
	 * 根据批量ID查询流程
	 * @param batchId 批量Id
	 * @return
	 */
	public List<ProcessRelation> getProcessRelationsByBatchId(String batchId) {
		// Full relation rows of the batch, in the order the database returns them.
		String hql = " from ProcessRelation pr where  pr.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, batchId);
        List<ProcessRelation> relations = (List<ProcessRelation>) query.list();
		return relations;
	}

	/**
	 * 通过流程id查询批量id
	 * @param processId
	 * @return
	 */
	public List<String> selectBatchIdByProcessId(String processId) {
		// Runs the same query as selectProcessByProcessId.
		String hql = "select distinct pr.batchId from ProcessRelation pr where  pr.processId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, processId);
        List<String> batchIds = (List<String>) query.list();
		return batchIds;
	}

	/**
	 * 通过批量id查询流程
	 * @param batchId
	 * @return
	 */
	public List<String> selectProcessByBatchId(String batchId) {
		// Adds two entries per row, processId then previousProcessId, with no de-duplication and
		// no filtering, so start rows add a null or empty string. Example: rows (B, A) and (C, B)
		// give [B, A, C, B].
		String hql = "from  ProcessRelation tr where  tr.batchId = ? ";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, batchId);
        List<ProcessRelation> relations = query.list();
        List<String> list = new ArrayList<String>();
        for (ProcessRelation relation : relations) {
        	list.add(relation.getProcessId());
        	list.add(relation.getPreviousProcessId());
		}
		return list;
	}

	/**
	 * 根据batchId查询去重后的流程Id
	 */
	public List<String> getDistinctProcessRelationsByBatchId(String batchId) {
		// Gives the same result as selectAllProcessIdByBatchId.
		String hql = "select distinct pr.processId from ProcessRelation pr where  pr.batchId = ?";
		Query query = getSession().createQuery(hql);
        query.setParameter(0, batchId);
        List<String> strings = (List<String>) query.list();
		return strings;
	}

}
