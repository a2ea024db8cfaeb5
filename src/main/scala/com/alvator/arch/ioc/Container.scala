/*
 * Keeps beans in an insertion-ordered map from key class to a Bean that holds the class to build
 * and, once built, its instance. Each get and getOpt goes through lookup and build under the
 * container's lock. build creates a missing instance with the first public constructor, gets each
 * argument by parameter type and caches the result. getAll builds every bean whose class is
 * assignable, while getAllBuilt returns only instances that already exist.
 */
package com.alvator.arch.ioc

import scala.collection.mutable
import scala.reflect.ClassTag

/**
 * Beans by key class: an instance, or a class built at the first get of its key through its
 * public constructor, each parameter being the bean for that parameter's type.
 */
class Container {
  private class Bean(val cls: Class[_], var instance: Option[Any])

  private val beans = mutable.LinkedHashMap.empty[Class[_], Bean]

  def register[T](key: Class[T], instance: T): Unit =
    synchronized { beans(key) = new Bean(instance.getClass, Some(instance)) }

  def register[T: ClassTag](instance: T): Unit = register[T](keyOf[T], instance)

  def register[T](key: Class[T], cls: Class[_ <: T]): Unit =
    synchronized { beans(key) = new Bean(cls, None) }

  def register[T: ClassTag]: Unit = register[T](keyOf[T], keyOf[T])

  def register[K: ClassTag, V <: K : ClassTag]: Unit = register[K](keyOf[K], keyOf[V])

  def get[T](cls: Class[T]): T =
    lookup(cls).getOrElse(throw new NoSuchElementException(s"No bean registered for ${cls.getName}"))

  def get[T: ClassTag]: T = get[T](keyOf[T])

  def getOpt[T: ClassTag]: Option[T] = lookup(keyOf[T])

  def getAll[T](cls: Class[T]): List[T] = synchronized {
    beans.values.filter(bean => cls.isAssignableFrom(bean.cls)).map(build(_).asInstanceOf[T]).toList
  }

  def getAllBuilt[T](cls: Class[T]): List[T] = synchronized {
    beans.values.flatMap(_.instance).filter(cls.isInstance).map(_.asInstanceOf[T]).toList
  }

  private def lookup[T](cls: Class[T]): Option[T] = synchronized {
    beans.get(cls).map(build(_).asInstanceOf[T])
  }

  private def keyOf[T](implicit tag: ClassTag[T]): Class[T] = tag.runtimeClass.asInstanceOf[Class[T]]

  private def build(bean: Bean): Any = bean.instance.getOrElse {
    val constructor = bean.cls.getConstructors.head
    // Each parameter type is fetched with get, which re-enters this object's reentrant lock, so a
    // dependency with no registered bean throws NoSuchElementException here.
    val instance = constructor.newInstance(constructor.getParameterTypes.map(get(_).asInstanceOf[AnyRef]): _*)
    bean.instance = Some(instance)
    instance
  }
}
